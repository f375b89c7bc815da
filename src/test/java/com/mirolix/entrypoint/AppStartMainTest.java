package com.mirolix.entrypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import com.mirolix.launcher.AppStart;

import app.browser.AppEntry2;
import app.data.ColumnValues;
import app.storage.DatabaseProvider;
import app.ui2.AllAppsFragment;
import app.ui2.DragTarget;

/** A later launch of the launcher activity (first run done): its pages, back and home handling. */
@RunWith(RobolectricTestRunner.class)
public class AppStartMainTest {

    private ActivityController<DelaMain> controller;
    private DelaMain main;

    @Before
    public void launch() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MirolixPrefs", 0).edit()
                .putBoolean("Is_First_Run", false).commit();
        controller = Robolectric.buildActivity(DelaMain.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterLaunchBuildsThePagesSearchBoxAndDockOnTheHomePage() {
        assertFalse(main.isFinishing());
        DelaPages pages = main.pages;
        assertEquals(3, pages.pager.getAdapter().getCount());
        assertEquals(1, pages.pager.getCurrentItem());
        assertEquals(ColumnValues.PageType.Home, pages.getCurrentItem());
        assertNotNull(pages.getContactsPage().getView());
        assertNotNull(pages.getHomeScreen().getView());
        assertNotNull(pages.getAllAppsPage().getView());
        assertTrue(main.launcherSearch.isShown());
        assertTrue(main.pinnedApps.isShown());
    }

    @Test
    public void backClosesOneLayerPerPress() {
        main.pages.setCurrentItem(ColumnValues.PageType.AllApps);
        shadowOf(Looper.getMainLooper()).idle();
        AllAppsFragment allApps = main.pages.getAllAppsPage();
        allApps.overlayView.setVisibility(View.VISIBLE);
        main.launcherSearch.setQueryString("cam");

        main.onBackPressed();
        assertEquals(View.GONE, allApps.overlayView.getVisibility());
        assertEquals("cam", main.launcherSearch.getQueryString());

        main.onBackPressed();
        assertEquals("", main.launcherSearch.getQueryString());
        assertEquals(2, main.pages.pager.getCurrentItem());
    }

    @Test
    public void homeIntentReturnsToTheHomePage() {
        main.pages.setCurrentItem(ColumnValues.PageType.Contacts);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.pages.pager.getCurrentItem());

        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.pages.pager.getCurrentItem());
        assertEquals(ColumnValues.PageType.Home, main.pages.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp", shadows = AppStart.InstalledLauncherApps.class)
    public void aHomeItemDraggedToAnEmptyCellMovesThereAndIsSaved() throws Exception {
        GridView grid = main.getHomeScreen().entityGrid;
        int from = 0;
        while (grid.getAdapter().getItem(from) == null) from++;
        AppEntry2 item = (AppEntry2) grid.getAdapter().getItem(from);
        int to = from - 1;
        // a long press starts the drag (the app's onDragStart, then the platform's events over the empty cell)
        DragTarget drag = new DragTarget(grid.getChildAt(from), item, 1);
        main.onDragStart(drag);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = grid.getChildAt(to);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            main.getWindow().getDecorView().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setX(at[0] + cell.getWidth() / 2f).setY(at[1] + cell.getHeight() / 2f).setLocalState(drag).setResult(true).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, grid.getAdapter().getItem(to));
        assertEquals(null, grid.getAdapter().getItem(from));
        // its row keeps the new cell's slot
        long slot = main.getHomeScreen().adapter.toGridPosition(to);
        long saved = -1;
        SQLiteDatabase db = DatabaseProvider.getInstance().openDatabase(main);
        for (int tries = 0; tries < 50 && saved != slot; tries++, Thread.sleep(100)) {
            Cursor c = db.rawQuery("SELECT SEHPos FROM SE WHERE SEIsHome = 1 AND SEActivity = ?", new String[] {item.getActivityName()});
            saved = c.moveToFirst() ? c.getLong(0) : -1;
            c.close();
        }
        DatabaseProvider.getInstance().close();
        assertEquals(slot, saved);
    }
}
