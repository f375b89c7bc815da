/*
 * Checks the app's start-up path: the process start, the launcher's first launch, the first-run
 * screen and the home page after it. The process start leaves the first-run flag cleared, sets
 * preference version 1 and seeds the database, which the first test reads back as text through
 * query(). DelaMain opens DelaFirstRunActivity while Is_First_Run is unset, and shows its home
 * grid once that flag is false. The first-run screen asks for permissions and then starts DelaMain
 * again. Tests share the "MirolixPrefs" file through prefs() and idle the main looper so that
 * posted work is done before they assert.
 */
package com.mirolix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.entrypoint.DelaFirstRunActivity;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.MirolixStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.storage.DatabaseProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start: the Application from the manifest, the first launch and the first-run screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Opens the same preference file the app uses, in private mode 0, so tests can preset flags
     * and read back what the app wrote.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MirolixPrefs", 0);
    }

    /**
     * Flattens every row into one string: columns are joined by commas and each row ends in ';'.
     * Two rows (1,2) and (3,1) give "1,2;3,1;", and an empty result gives "", so a whole result
     * compares in one assertEquals.
     */
    private static String query(SQLiteDatabase db, String sql) {
        StringBuilder out = new StringBuilder();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            // The first column gets no leading comma, and getString renders numeric columns as
            // text.
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : ",").append(c.getString(i));
            out.append(';');
        }
        c.close();
        return out.toString();
    }

    @Test
    public void processStartCreatesAndSeedsTheDatabase() {
        // The manifest's Application has already run when the test begins. The defaults true and 0
        // make a missing key fail these checks.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MirolixStart);
        assertFalse(prefs().getBoolean("Is_Application_First_Run", true));
        assertEquals(1, prefs().getInt("DelaPrefVersion", 0));

        // The finally block closes the shared provider even when an assertion fails.
        SQLiteDatabase db = DatabaseProvider.getInstance().openDatabase(app);
        try {
            // The four names come back in alphabetical order, so every table must exist for the
            // string to match.
            assertEquals("ABFavorites;DelaGFInfo;SE;SH;", query(db,
                    "SELECT name FROM sqlite_master WHERE type='table' AND name IN ('SE','DelaGFInfo','ABFavorites','SH') ORDER BY name"));
            // The default app folder is pinned to the first home slot.
            assertEquals("3,1,0,19:0;", query(db, "SELECT SEType, SEIsHome, SEHPos, SEGroupList FROM SE WHERE SEIsHome = 1"));
            // Six app groups, the last (hidden) one with its own level; five contact groups.
            assertEquals("Favourites,3;Social,1;Games,1;Tools,1;Media,1;Hidden apps,5;", query(db,
                    "SELECT GFName, GFVisLevel FROM DelaGFInfo WHERE GFType = 2 ORDER BY GFId LIMIT 6"));
            // Six app groups plus five contact groups give 11 rows; replace strips the row
            // terminator, so "11;" compares as "11".
            assertEquals("11", query(db, "SELECT COUNT(*) FROM DelaGFInfo").replace(";", ""));
            // Three search-home folders and five engines grouped under them.
            assertEquals("Search;Social;Entertainment;", query(db, "SELECT SHTitle FROM SH WHERE SHTitle <> '' ORDER BY SHId"));
            // An empty title marks an engine row. Grouped by parent, folders 1 and 2 hold two
            // engines each and folder 3 holds one, five in all.
            assertEquals("1,2;2,2;3,1;", query(db,
                    "SELECT SHOParent, COUNT(*) FROM SH WHERE SHTitle = '' GROUP BY SHOParent ORDER BY SHOParent"));
        } finally {
            DatabaseProvider.getInstance().close();
        }
    }

    /**
     * The qualifiers fix a 400x800 dp screen, so the home grid lays out the same cells on every
     * run.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp", shadows = AppStart.InstalledLauncherApps.class)
    public void afterTheFirstRunTheHomePageShowsTheSeededItems() {
        // With Is_First_Run false, DelaMain shows home instead of finishing into the first-run
        // screen. commit writes synchronously, before the activity reads the flag.
        prefs().edit().putBoolean("Is_First_Run", false).commit();
        DelaMain main = Robolectric.buildActivity(DelaMain.class).setup().get();
        // Idling runs the posted work that fills the grid.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.getHomeScreen().entityGrid;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.dela_launcher_entity_name);
            // Only visible cells with a non-empty name are counted, so empty placeholder cells are
            // skipped.
            if (name.isShown() && name.getText().length() > 0) shown.add(name.getText().toString());
        }
        // the file manager, the default app folder and the settings, each with its own name
        assertEquals(Arrays.asList("My Stuff", "Social", "Launcher settings"), shown);
    }

    @Test
    public void firstLaunchWritesTheClockDefaultsAndOpensTheFirstRunScreen() throws Exception {
        // Android skips onStart/onResume of an activity that finishes in onCreate.
        DelaMain main = Robolectric.buildActivity(DelaMain.class).create().get();
        // With no first-run flag stored, create() alone is enough to start the first-run screen
        // and finish.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DelaFirstRunActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The clock defaults are written on a background thread.
        for (int i = 0; i < 100 && !prefs().contains("DSClockTimeIndex"); i++) Thread.sleep(50);
        // The defaults false and -1 make a missing key fail, so the check proves the clock is
        // shown at index 0 for both date and time.
        assertTrue(prefs().getBoolean("DSShowClock", false));
        assertEquals(0, prefs().getInt("DSClockDateIndex", -1));
        assertEquals(0, prefs().getInt("DSClockTimeIndex", -1));
    }

    @Test
    public void firstRunScreenListsThePermissionsAndItsButtonOpensTheLauncher() {
        // No notification listener enabled (androidx caches the last setting it read).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "");
        // setup() drives the full lifecycle, so the permission request issued while the activity
        // starts is already recorded.
        DelaFirstRunActivity first = Robolectric.buildActivity(DelaFirstRunActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(first);
        RecyclerView list = first.findViewById(R.id.rv_permission_list);
        // Four permission rows are listed.
        assertEquals(4, list.getAdapter().getItemCount());
        // Permissions are missing: the screen stays hidden while the network-state request is out.
        assertEquals(8011, shadow.getLastRequestedPermission().requestCode);
        assertEquals(View.INVISIBLE, first.rootLayout.getVisibility());
        // Granting request 8011 clears Is_First_Run and reveals the root layout.
        first.onRequestPermissionsResult(8011, new String[] {Manifest.permission.ACCESS_WIFI_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertFalse(prefs().getBoolean("Is_First_Run", true));
        assertEquals(View.VISIBLE, first.rootLayout.getVisibility());

        // Tapping the contacts row asks for the contacts permissions; once granted the row shows it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View contactsRow = list.getChildAt(0);
        TextView label = contactsRow.findViewById(R.id.shortcut_name);
        assertEquals("Allow contacts access", label.getText().toString());
        // light on the screen's dark background, beside its icon
        assertTrue(Color.luminance(label.getCurrentTextColor()) > 0.5f);
        int[] icon = new int[2];
        int[] text = new int[2];
        contactsRow.findViewById(R.id.shortcut_image).getLocationInWindow(icon);
        label.getLocationInWindow(text);
        // The label's left edge lies at or past the icon's right edge.
        assertTrue(text[0] >= icon[0] + contactsRow.findViewById(R.id.shortcut_image).getWidth());
        contactsRow.performClick();
        // Clicking the row issues request 8013.
        assertEquals(8013, shadow.getLastRequestedPermission().requestCode);
        // The permissions are granted before the result arrives, so the row's rebind sees them as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        first.onRequestPermissionsResult(8013, shadow.getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // After the idle, the list is laid out again so the rebound row is the one read.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ImageView status = list.getChildAt(0).findViewById(R.id.shortcut_image_overlay);
        // An overlay made from ic_downloaded marks the permission as granted.
        assertEquals(R.drawable.ic_downloaded, shadowOf(status.getDrawable()).getCreatedFromResId());

        // The action button starts DelaMain and finishes the first-run screen.
        first.actionButton.performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(DelaMain.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void firstRunWithEverythingGrantedGoesStraightToTheLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        // Contacts, storage and the app's own notification listener are all granted before
        // create(), so the screen skips its list.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.mirolix.launcher/com.mirolix.delanotifications.DelaNotificationCore");
        DelaFirstRunActivity first = Robolectric.buildActivity(DelaFirstRunActivity.class).create().get();
        // DelaShowDemo is set and the first-run flag is cleared, before DelaMain is started.
        assertTrue(prefs().getBoolean("DelaShowDemo", false));
        assertFalse(prefs().getBoolean("Is_First_Run", true));
        assertEquals(DelaMain.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
