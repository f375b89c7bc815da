/*
 * Unpins a launcher item from its dock slot. It clears the pinned flag and dock index, refreshes
 * the item's action state asynchronously, redraws the home grid and empties the slot in
 * HomeScreenManager.dockSlots. It returns early, leaving the item untouched, if the pages, the
 * home screen or its adapter is missing.
 */
package app.ui2;

import android.widget.BaseAdapter;

import app.browser.LauncherEntity;
import app.browser.ActionState;
import app.browser.HomeScreenManager;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;

import java.util.ArrayList;

public class ResetItemRunnable implements Runnable {
    public final DelaMain main;
    public final LauncherEntity item;

    public ResetItemRunnable(DelaMain main, LauncherEntity item) {
        this.main = main;
        this.item = item;
    }

    @Override
    public void run() {
        DelaPages pages = main.pages;
        if (pages == null) return;
        HomeScreenFragment homePage = pages.getHomeScreen();
        if (homePage == null) return;
        BaseAdapter gridAdapter = homePage.adapter;
        if (gridAdapter == null) return;
        LauncherEntity bi = item;
        // The slot is read before dockIndex is reset to 0 because the old index is needed to clear
        // dockSlots. For example, an item at slot 3 clears entry 3, not entry 0.
        int slot = bi.dockIndex;
        DelaMain activity = HomeScreenManager.activity;
        ArrayList<LauncherEntity> entities = new ArrayList<>();
        bi.pinned = false;
        bi.dockIndex = 0;
        entities.add(bi);
        ActionState.refreshAsync(activity, entities);
        gridAdapter.notifyDataSetChanged();
        HomeScreenManager.dockSlots.put(slot, null);
        // The keyboard is hidden and search and pages are refreshed only when main reports that it
        // is at top-level home.
        if (main.isTopLevelHome()) {
            main.hideKeyboard();
            main.refreshSearchAndPages();
        }
    }
}
