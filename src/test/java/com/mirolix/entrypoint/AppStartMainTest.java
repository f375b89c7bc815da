/*
 * Starts DelaMain as a later launch, after resetting launcher state and marking the first run
 * done. It then checks the page layout, back and home handling, and drag-and-drop from the home
 * grid. Drags are started by calling onDragStart and finished by dispatching the platform's drag
 * events to the decor view. Rows are saved on a background thread, so savedValue polls the
 * database until it reads the wanted value. The move-to-apps test restarts the activity on the
 * same database to show that the change persists.
 */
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

import app.browser.LauncherEntity;
import app.contact.ContactEntry;
import app.data.ColumnValues;
import app.storage.DatabaseProvider;
import app.ui2.AllAppsFragment;
import app.ui2.DragTarget;
import app.ui2.HomeScreenFragment;

/** A later launch of the launcher activity (first run done): its pages, back and home handling, and drags from home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartMainTest {

    private ActivityController<DelaMain> controller;
    private DelaMain main;

    /** Starts the launcher as a new process would: the manager's state empty, the database as it stands. */
    @Before
    public void launch() {
        // Clears the launcher's static state, so each launch loads only from the database.
        AppStart.clearLauncherState();
        RuntimeEnvironment.getApplication().getSharedPreferences("MirolixPrefs", 0).edit()
                .putBoolean("Is_First_Run", false).commit();
        controller = Robolectric.buildActivity(DelaMain.class).setup();
        main = controller.get();
        // Runs the work the activity posted while being set up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void laterLaunchBuildsThePagesSearchBoxAndDockOnTheHomePage() {
        assertFalse(main.isFinishing());
        DelaPages pages = main.pages;
        assertEquals(3, pages.pager.getAdapter().getCount());
        // There are three pages, with home in the middle at index 1.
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

        // The first back press closes only the all-apps overlay and leaves the search text in
        // place.
        main.onBackPressed();
        assertEquals(View.GONE, allApps.overlayView.getVisibility());
        assertEquals("cam", main.launcherSearch.getQueryString());

        main.onBackPressed();
        // The second back press clears the search. The pager stays on the all-apps page at index
        // 2.
        assertEquals("", main.launcherSearch.getQueryString());
        assertEquals(2, main.pages.pager.getCurrentItem());
    }

    @Test
    public void homeIntentReturnsToTheHomePage() {
        main.pages.setCurrentItem(ColumnValues.PageType.Contacts);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.pages.pager.getCurrentItem());

        // A home intent sent to the running activity moves the pager back from contacts at index 0
        // to home at index 1.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.pages.pager.getCurrentItem());
        assertEquals(ColumnValues.PageType.Home, main.pages.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp", shadows = AppStart.InstalledLauncherApps.class)
    public void aHomeItemDraggedToAnEmptyCellMovesThereAndIsSaved() throws Exception {
        GridView grid = main.getHomeScreen().entityGrid;
        // Finds the first filled cell, so the cell just before it is empty. This needs that first
        // item not to sit in cell 0.
        int from = 0;
        while (grid.getAdapter().getItem(from) == null) from++;
        LauncherEntity item = (LauncherEntity) grid.getAdapter().getItem(from);
        int to = from - 1;
        // For example, if cell 5 holds the first item, it is dragged to cell 4, and cell 5 must be
        // empty afterwards.
        dropOn(startDrag(grid.getChildAt(from), item), grid.getChildAt(to));
        assertEquals(item, grid.getAdapter().getItem(to));
        assertEquals(null, grid.getAdapter().getItem(from));
        // its row keeps the new cell's slot
        long slot = main.getHomeScreen().adapter.toGridPosition(to);
        assertEquals(slot, savedValue("SEHPos", "SEIsHome = 1 AND SEActivity = ?", item.getActivityName(), slot));
    }

    private LauncherEntity homeItem(String label) {
        android.widget.Adapter cells = main.getHomeScreen().entityGrid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            LauncherEntity e = (LauncherEntity) cells.getItem(i);
            if (e != null && label.equals(e.label)) return e;
        }
        return null;
    }

    /** A long press starts the drag: the app's onDragStart (the platform's drag can't start here). */
    private DragTarget startDrag(View from, LauncherEntity item) {
        // Builds the drag state that every event below carries as its local state.
        DragTarget drag = new DragTarget(from, item, 1);
        main.onDragStart(drag);
        shadowOf(Looper.getMainLooper()).idle();
        return drag;
    }

    /** The events the platform sends for a drop on the middle of onto. */
    private void dropOn(DragTarget drag, View onto) {
        int[] at = new int[2];
        onto.getLocationInWindow(at);
        // The four events come in the order a real drop sends them, all at the center of onto in
        // window coordinates. The decor view then routes them to the view under that point.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            main.getWindow().getDecorView().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setX(at[0] + onto.getWidth() / 2f).setY(at[1] + onto.getHeight() / 2f).setLocalState(drag).setResult(true).build());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The column of the SE row, once it reads wanted (rows are written on a thread), else what it
     * reads after 5 s (-1 for no row).
     */
    private long savedValue(String column, String where, String arg, long wanted) throws InterruptedException {
        SQLiteDatabase db = DatabaseProvider.getInstance().openDatabase(main);
        long value = -1;
        // Reads up to 50 times with 100 ms between tries, about 5 s in total. The first read is
        // not delayed.
        for (int tries = 0; tries < 50 && value != wanted; tries++) {
            if (tries > 0) Thread.sleep(100);
            Cursor c = db.rawQuery("SELECT " + column + " FROM SE WHERE " + where, new String[] {arg});
            // -1 marks a missing row.
            value = c.moveToFirst() ? c.getLong(0) : -1;
            c.close();
        }
        // Closes the shared connection, so a later launch opens it afresh.
        DatabaseProvider.getInstance().close();
        return value;
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp", shadows = AppStart.InstalledLauncherApps.class)
    public void homeItemsDroppedOnMoveToAppsLeaveHomeForGood() throws Exception {
        HomeScreenFragment home = main.getHomeScreen();
        // the Social folder leaves home, and stays gone after the launcher starts again on the same database
        dropOn(startDrag(new View(main), homeItem("Social")), home.moveToAppsButton);
        assertEquals(null, homeItem("Social"));
        // Rows whose SEType is "3" must have SEIsHome 0 once saved.
        assertEquals(0, savedValue("SEIsHome", "SEType = ?", "3", 0));
        // Tears the activity down and closes the database, then runs launch again on the same
        // database file.
        controller.pause().stop().destroy();
        DatabaseProvider.getInstance().close();
        launch();
        home = main.getHomeScreen();
        // My Stuff still being on home shows that the second launch loaded the saved home items.
        assertNotNull(homeItem("My Stuff"));
        assertEquals(null, homeItem("Social"));

        // an app is offered move-to-apps, and dropped there it leaves home for all apps, its row saved
        LauncherEntity app = homeItem("Launcher settings");
        DragTarget drag = startDrag(new View(main), app);
        // For an app, only the move-to-apps button is shown.
        assertEquals(View.VISIBLE, home.moveToAppsButton.getVisibility());
        assertEquals(View.INVISIBLE, home.moveToContactsButton.getVisibility());
        dropOn(drag, home.moveToAppsButton);
        // Dropping the app on that button switches to the all-apps page.
        assertEquals(ColumnValues.PageType.AllApps, main.pages.getCurrentItem());
        assertEquals(null, homeItem("Launcher settings"));
        // The app's row keeps a home position at or above zero but is marked as not on home.
        assertEquals(0, savedValue("SEIsHome", "SEHPos >= 0 AND SEActivity = ?", app.getActivityName(), 0));

        // a contact on home is offered move-to-contacts
        main.pages.setPageToPos(1);
        ContactEntry maja = new ContactEntry();
        maja.name = "Maja Lund";
        // A contact item is built here in the test. Only move-to-contacts is offered for it.
        startDrag(new View(main), new LauncherEntity(3, null, maja, null, main, false, null, 0));
        assertEquals(View.VISIBLE, home.moveToContactsButton.getVisibility());
        assertEquals(View.INVISIBLE, home.moveToAppsButton.getVisibility());
    }
}
