/*
 * Click handler that removes every widget marked selected. It loads the widgets from the main
 * activity, removes each selected one through the picker adapter's host, and notifies the adapter
 * once. It then calls showWidgetPreviewToast with null and false and updates the picker's selected
 * count.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;

import app.browser.HomeScreenManager;
import app.ui.AppHostAdapter;

// Deselects every selected item, then resets the picker

public class SelectedRemoveClickListener implements View.OnClickListener {

    public final WidgetPicker owner;

    @Override
    public void onClick(View view) {

        DelaMain main = HomeScreenManager.activity;
        AppHostAdapter adapter = owner.adapter;
        ArrayList<AppHostItem> list;
        AppHostItem item;

        // Nothing happens without both the picker adapter and the home activity.
        if ((adapter != null) && (main != null)) {

            list = main.loadWidgets();

            if ((list != null) && (list.size() > 0)) {

                for (int index = 0; index < list.size(); index++) {

                    item = list.get(index);

                    if (item.selected) {
                        adapter.host.removeWidget(item, false);
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // These calls run even when no widgets were loaded.
            main.showWidgetPreviewToast(null, false);

            owner.updateSelectedCount();
        }
    }

    public SelectedRemoveClickListener(WidgetPicker owner) {
        this.owner = owner;
    }
}
