/*
 * Click handler for one row of an EntityProtectListAdapter that toggles a selection. In app mode
 * it flips checked on the search result at its position; in group mode it flips selected on the
 * contact group. Selecting first calls clearSelection, and a newly checked app is moved to the top
 * one second later through a delayed post on the activity's entity list. updateButtons runs after
 * each click that passes the checks.
 */
package app.ui;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import app.browser.AppEntry;
import app.browser.LauncherEntity;

public class ItemClickListener implements View.OnClickListener {

    public final int position;
    public final EntityProtectListAdapter adapter;

    public ItemClickListener(EntityProtectListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        AppEntry contactGroup;
        if (adapter.isAppMode()) {
            // A missing list or an out-of-range position returns before updateButtons.
            if ((adapter.searchResults == null) || (position >= adapter.searchResults.size())) return;
            LauncherEntity app = adapter.searchResults.get(position);
            if (app != null) {
                if (app.checked == true) {
                    app.checked = false;
                } else {
                    adapter.clearSelection();
                    app.checked = true;
                    ListView listView = adapter.activity.entityList;
                    if (listView != null) {
                        // After 1000 ms the selection moves to the top and the list redraws;
                        // nothing is posted when the list view is null, and unchecking never
                        // reorders.
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.moveSelectedToTop();
                                adapter.notifyDataSetChanged();
                            }
                        }, 1000);
                    }
                }
            }

        } else {
            if ((adapter.contactGroups == null) || (position >= adapter.contactGroups.size())) return;
            contactGroup = adapter.contactGroups.get(position);
            if (contactGroup == null) return;
            if (contactGroup.selected == true) {
                contactGroup.selected = false;
            } else {
                adapter.clearSelection();
                contactGroup.selected = true;
            }
        }
        adapter.updateButtons();
    }
}
