package com.mirolix.entrypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.ColumnValues;
import app.ui2.AllAppsFragment;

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
}
