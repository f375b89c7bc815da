/*
 * Toggles a widget in the picker on click. A selected widget is removed. An unselected one first
 * has its entity's current choice removed, then it is bound, given a home screen tile if its
 * entity is unpinned, and marked selected only if binding succeeded. Each toggle is logged with
 * action "1" for add or "2" for remove, and then the selected count and the list are refreshed.
 */
package app.ui2;

import android.view.View;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.ui.EntityGridAdapter;
import app.util2.Analytics;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;

public class WidgetItemClickListener implements View.OnClickListener {
    public final AppHostHolder owner;

    public WidgetItemClickListener(AppHostHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The check rejects a holder whose position is unset or beyond the adapter's items, so a
        // stale row does nothing.
        if (owner.adapter == null || owner.position < 0 || owner.position >= owner.adapter.getItemCount()) return;
        int holderPos = owner.position;
        ArrayList<AppHostItem> allWidgets = HomeScreenManager.activity.loadWidgets();
        int itemCount = owner.adapter.getItemCount();
        // The position indexes the loadWidgets() list directly, so the adapter's rows are taken to
        // follow that list's order.
        AppHostItem widget = (holderPos >= 0 && holderPos < itemCount) ? allWidgets.get(holderPos) : null;
        if (widget == null || widget.entity == null) return;
        // If the widget isn't selected, add the widget. Otherwise, remove.
        boolean adding;
        if (widget.selected) {
            adding = false;
        } else {
            AppHostItem widgetItem = widget.entity.getSelectedChoice();
            if (widgetItem != null) {
                // Passing false removes the earlier choice without the preview toast, so the
                // entity keeps one selected widget at a time.
                owner.adapter.host.removeWidget(widgetItem, false);
            }
            adding = true;
        }
        if (adding) {
            DelaMain main = HomeScreenManager.activity;
            // Binding is tried before any tile is placed; its result decides below whether
            // addWidget marks the widget selected.
            boolean bound = owner.adapter.host.selectWidget(widget, false, false);
            LauncherEntity entity = widget.entity;
            if (main != null && entity != null) {
                // If there is no corresponding home screen item for this widget record, make one.
                if (!entity.pinned) {
                    HomeScreenFragment homePage = main.getHomeScreen();
                    if (homePage != null) {
                        EntityGridAdapter gridAdapter = homePage.adapter;
                        if (gridAdapter != null && !entity.pinned) {
                            HomeScreenManager manager = HomeScreenManager.getInstance();
                            int insertPosition = 0;
                            // Scans from the last grid cell backward and takes the first null or
                            // empty cell, which is the highest empty index. For example, with 20
                            // cells where 15 and 18 are empty, the tile goes to 18. If no cell is
                            // empty, insertPosition stays 0.
                            for (int i = gridAdapter.getCount() - 1; i >= 0; i--) {
                                LauncherEntity gridItem = gridAdapter.getItem(i);
                                if (gridItem == null || manager.isEmptySlot(gridItem)) {
                                    insertPosition = i;
                                    break;
                                }
                            }
                            homePage.adapter.placeItem(insertPosition, entity, null, null);
                        }
                    }
                }
                // The pages refresh even when the entity was already pinned and no tile was
                // placed.
                main.refreshPages();
            }
            // If binding failed, the widget stays unselected, though a tile may already have been
            // placed.
            if (bound) {
                owner.adapter.host.addWidget(widget);
            }
        } else {
            // Passing true shows the preview toast for the removed widget.
            owner.adapter.host.removeWidget(widget, true);
        }
        Analytics.logEvent("app_widget_create_delete", "app_widget_action", adding ? "1" : "2");
        WidgetPicker host = owner.adapter.host;
        if (host != null) {
            host.updateSelectedCount();
        }
        owner.adapter.notifyDataSetChanged();
    }
}
