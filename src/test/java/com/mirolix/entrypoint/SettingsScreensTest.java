/*
 * Exercises the launcher settings list and the screens its rows open, under Robolectric, with the
 * list activity started from a MAIN + LAUNCHER intent. Rows are found by title through the list
 * adapter's getView and clicked on their container view. For a row that opens a screen, the test
 * takes the intent started for result, checks its class and request code, and builds that screen
 * from it. After each build or dropdown change the main looper is idled, because spinner
 * selections reach their listeners there. Results are read back from the MirolixPrefs shared
 * preferences the screens write on save.
 */
package com.mirolix.entrypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolix.launcher.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** The launcher settings list and the screens its rows open, without a running home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Context context;
    /**
     * Settings activity built fresh for each test; clickRow and open read its list and its
     * shadow's started intents.
     */
    private DelaLauncherSettingsActivity settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Same action and category as a launcher icon tap, with the class set explicitly.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, DelaLauncherSettingsActivity.class);
        settings = Robolectric.buildActivity(DelaLauncherSettingsActivity.class, launch).setup().get();
    }

    private SharedPreferences prefs() {
        // Same preferences file, in mode 0 (MODE_PRIVATE), that the screens write, so tests read
        // back what a save stored.
        return context.getSharedPreferences("MirolixPrefs", 0);
    }

    /** Clicks the settings row with this title, as bound by the list's adapter. */
    private View clickRow(int titleId) {
        String title = context.getString(titleId);
        ListView list = settings.settingsList;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a new row each time instead of taking an
            // on-screen child, so rows scrolled out of view are found too.
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.item_dela_launcher_settings_entity_title_desc_text);
            // contentEquals compares the string with whatever CharSequence the TextView holds,
            // which need not be a String.
            if (title.contentEquals(text.getText())) {
                row.findViewById(R.id.item_dela_launcher_settings_entity_cntr).performClick();
                return row;
            }
        }
        // A missing title fails loudly, for example when a toggle row's label has already switched
        // to the opposite action.
        throw new AssertionError("no settings row " + title);
    }

    /** Clicks a row and builds the screen it starts for result with that request code. */
    private <T extends Activity> T open(int titleId, Class<T> screen, int requestCode) {
        clickRow(titleId);
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(next);
        // Class name and request code are both checked before building, so a row wired to the
        // wrong screen fails here.
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        // The screen is built from the very intent the row started, so it sees the same extras.
        T activity = Robolectric.buildActivity(screen, next.intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the main looper run the layout passes (a spinner reports its selection there). */
    private static void settle() {
        // Advances 100 ms of fake time; idleFor runs the tasks posted and due in that window,
        // including a spinner's selection callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(View view) {
        // Checks enabled first, so the test fails where a user could not have tapped.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void everySettingsRowShowsItsTitleAboveItsSummary() {
        settle();
        ListView list = settings.settingsList;
        // Child count equals adapter count only when every row is laid out and none is cut off by
        // the list's end.
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_dela_launcher_settings_entity_title_desc_text);
            TextView summary = list.getChildAt(i).findViewById(R.id.item_dela_launcher_settings_entity_desc_text);
            Rect t = new Rect();
            Rect s = new Rect();
            // getGlobalVisibleRect returns false for a view with no visible part, and comparing
            // the visible height with the summary's full height catches a clipped summary.
            assertTrue(title.getText() + " shown whole", title.getGlobalVisibleRect(t)
                    && summary.getGlobalVisibleRect(s) && s.height() == summary.getHeight());
            // The title's bottom must be at or above the summary's top.
            assertTrue(title.getText() + " above its summary", t.bottom <= s.top);
        }
    }

    @Test
    public void gridCountIsSavedForTheHomePage() {
        DelaSettingsSetGridCountActivity grid = open(R.string.dela_settings_actions_set_app_count_str,
                DelaSettingsSetGridCountActivity.class, 8024);
        // Position 1 is the page whose count is saved under DSNumColsHome below; save starts
        // disabled.
        assertEquals(1, grid.screenDropdown.getSelectedItemPosition());
        assertFalse(grid.saveButton.isEnabled());
        // all pages share the default count, so "set all" starts checked: uncheck it first
        assertTrue(grid.allSetChecked);
        // Unchecking set all confines the change to the selected page; left checked, the save
        // would write 5 to all three keys, as in the set-all test.
        click(grid.setAllCheckbox);
        // One increase from the default 4 gives 5.
        click(grid.increaseButton);
        assertEquals("5", grid.curCountText.getText().toString());
        click(grid.saveButton);

        assertTrue(grid.isFinishing());
        assertEquals(5, prefs().getInt("DSNumColsHome", 0));
        // The other pages keep the default 4; the fallback 0 makes a missing key fail.
        assertEquals(4, prefs().getInt("DSNumColsApps", 0));
        assertEquals(4, prefs().getInt("DSNumColsContacts", 0));
    }

    @Test
    public void gridCountStaysBetweenFourAndFifteenOnTheChosenPage() {
        DelaSettingsSetGridCountActivity grid = open(R.string.dela_settings_actions_set_app_count_str,
                DelaSettingsSetGridCountActivity.class, 8024);
        click(grid.setAllCheckbox);
        grid.screenDropdown.setSelection(0); // Contacts
        settle();
        // At the minimum of 4 the decrease button is disabled.
        assertFalse(grid.decreaseButton.isEnabled());
        // Eleven increases take 4 to 15, the maximum, where increase turns off; a twelfth would
        // fail in click's enabled check.
        for (int i = 0; i < 11; i++) click(grid.increaseButton);
        assertEquals("15", grid.curCountText.getText().toString());
        assertFalse(grid.increaseButton.isEnabled());
        click(grid.decreaseButton);
        assertEquals("14", grid.curCountText.getText().toString());

        grid.screenDropdown.setSelection(2); // All apps: its own count, still 4
        settle();
        // The newly chosen page shows its own count, not the 14 just set on contacts.
        assertEquals("4", grid.curCountText.getText().toString());
        assertFalse(grid.decreaseButton.isEnabled());
        click(grid.saveButton);
        // Save still writes the 14 chosen for contacts although the dropdown now shows all apps,
        // so each page's edited count is kept until save.
        assertEquals(14, prefs().getInt("DSNumColsContacts", 0));
        assertEquals(4, prefs().getInt("DSNumColsApps", 0));
        assertEquals(4, prefs().getInt("DSNumColsHome", 0));
    }

    @Test
    public void gridCountSetAllAppliesOneCountToEveryPage() {
        // Distinct stored counts 5, 7 and 4 make set all start unchecked and show the count of the
        // first shown page, 5.
        prefs().edit().putInt("DSNumColsHome", 5).putInt("DSNumColsApps", 7).putInt("DSNumColsContacts", 4).commit();
        DelaSettingsSetGridCountActivity grid = open(R.string.dela_settings_actions_set_app_count_str,
                DelaSettingsSetGridCountActivity.class, 8024);
        assertFalse(grid.allSetChecked);
        assertEquals("5", grid.curCountText.getText().toString());
        grid.screenDropdown.setSelection(2);
        settle();
        assertEquals("7", grid.curCountText.getText().toString());
        click(grid.setAllCheckbox);
        click(grid.increaseButton);
        click(grid.saveButton);
        // With set all checked, one increase from the shown 7 gives 8, and save writes 8 to all
        // three pages.
        assertEquals(8, prefs().getInt("DSNumColsHome", 0));
        assertEquals(8, prefs().getInt("DSNumColsApps", 0));
        assertEquals(8, prefs().getInt("DSNumColsContacts", 0));
    }

    @Test
    public void toggleRowsFlipTheirStoredSetting() {
        clickRow(R.string.dela_settings_actions_disable_safe_search_str);
        // The disable row stores false; the row then carries the enable title, which is why the
        // next click looks it up by that title.
        assertFalse(prefs().getBoolean("DSSafeSearch", true));
        // the row now offers the opposite action
        clickRow(R.string.dela_settings_actions_enable_safe_search_str);
        assertTrue(prefs().getBoolean("DSSafeSearch", false));

        clickRow(R.string.dela_settings_actions_hide_notification_bar_str);
        // Hiding the notification bar stores false under DSShowNotifyBar, while hiding search
        // stores true under DSSHideSearchBox, so the two keys have opposite senses.
        assertFalse(prefs().getBoolean("DSShowNotifyBar", true));
        clickRow(R.string.dela_settings_actions_hide_search_str);
        assertTrue(prefs().getBoolean("DSSHideSearchBox", false));
    }

    /** Clicks the row of a picker grid (its adapter's own view and listener). */
    private void clickItem(android.widget.GridView grid, int position, int containerId) {
        // As in clickRow, a freshly inflated row from the adapter is clicked, not an on-screen
        // child.
        View row = grid.getAdapter().getView(position, null, grid);
        click(row.findViewById(containerId));
    }

    @Test
    public void iconSizeIsSavedForTheChosenPage() {
        DelaSettingsSetIconSizeActivity size = open(R.string.dela_settings_actions_set_icon_size_str,
                DelaSettingsSetIconSizeActivity.class, 8026);
        click(size.setAllCheckbox); // the sizes are all equal at first, so "set all" was checked
        size.screenDropdown.setSelection(2); // All apps
        settle();
        // Position 4 in the size grid is saved as size 5 for all apps, while the other two pages
        // keep 3.
        clickItem(size.listGrid, 4, R.id.item_dela_icon_size_entity_layout);
        // The adapter's selectedSize matches the size the activity holds for all apps, so the grid
        // click updated that page.
        assertEquals(size.allAppsIconSize, size.iconAdapter.selectedSize);
        click(size.saveButton);

        assertTrue(size.isFinishing());
        assertEquals(5, prefs().getInt("DSIconSizeApps", 0));
        assertEquals(3, prefs().getInt("DSIconSizeHome", 0));
        assertEquals(3, prefs().getInt("DSIconSizeContacts", 0));
    }

    @Test
    public void iconStyleIsSavedForTheChosenPage() {
        DelaSettingsSetIconStyleActivity style = open(R.string.dela_settings_actions_set_icon_style_str,
                DelaSettingsSetIconStyleActivity.class, 8025);
        assertFalse(style.allSameStyle); // home/apps and contacts differ by default
        style.screenDropdown.setSelection(0); // Contacts
        settle();
        // Position 3 in the style grid saves style 4 for contacts; home and apps keep style 1.
        clickItem(style.styleListGrid, 3, R.id.item_dela_icon_style_entity_layout);
        click(style.saveButton);

        assertTrue(style.isFinishing());
        assertEquals(4, prefs().getInt("DSIconTypeContacts", 0));
        assertEquals(1, prefs().getInt("DSIconTypeHome", 0));
        assertEquals(1, prefs().getInt("DSIconTypeApps", 0));
    }

    @Test
    public void clockIsTurnedOnWithTheChosenFormats() {
        DelaSettingsHomeScreenClockActivity clock = open(R.string.dela_settings_actions_homescreen_clock_settings_str,
                DelaSettingsHomeScreenClockActivity.class, 8032);
        assertFalse(clock.clockEnabled);
        // With the clock off, its format spinner starts INVISIBLE; tapping the container turns the
        // clock on and shows it.
        assertEquals(View.INVISIBLE, clock.timeFormatSpinner.getVisibility());
        click(clock.showClockContainer);
        assertEquals(View.VISIBLE, clock.timeFormatSpinner.getVisibility());
        clock.timeFormatSpinner.setSelection(1);
        clock.dateFormatSpinner.setSelection(2);
        settle();
        // After settling, the time preview shows option 1 of timeFormatOptions, so the preview
        // follows the spinner.
        assertEquals(clock.timeFormatOptions[1], clock.timeValueText.getText().toString());
        click(clock.saveButton);

        assertTrue(clock.isFinishing());
        assertTrue(prefs().getBoolean("DSShowClock", false));
        // Spinner positions are stored as indexes, with -1 as the fallback so a missing key fails.
        assertEquals(1, prefs().getInt("DSClockTimeIndex", -1));
        assertEquals(2, prefs().getInt("DSClockDateIndex", -1));
    }

    @Test
    public void clockTogglesBackBeforeSaving() {
        DelaSettingsHomeScreenClockActivity clock = open(R.string.dela_settings_actions_homescreen_clock_settings_str,
                DelaSettingsHomeScreenClockActivity.class, 8032);
        click(clock.showClockContainer);
        click(clock.showClockContainer);
        // Two taps leave the clock off again with its preview hidden, and save then stores
        // DSShowClock as false.
        assertEquals(View.INVISIBLE, clock.timeValueText.getVisibility());
        click(clock.saveButton);
        assertFalse(prefs().getBoolean("DSShowClock", true));
    }

    @Test
    public void iconThemeIsSavedFromTheInstalledPacks() {
        PackageInfo pack = new PackageInfo();
        pack.packageName = "org.example.roundicons";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = pack.packageName;
        pack.applicationInfo.nonLocalizedLabel = "Round Icons";
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // Installs one package and registers an activity of it for the org.adw.launcher.THEMES
        // action, so the theme screen finds exactly one icon pack.
        pm.installPackage(pack);
        ResolveInfo theme = new ResolveInfo();
        theme.activityInfo = new ActivityInfo();
        theme.activityInfo.packageName = pack.packageName;
        theme.activityInfo.name = pack.packageName + ".Themes";
        theme.activityInfo.applicationInfo = pack.applicationInfo;
        pm.addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), theme);

        DelaSettingsIconThemeActivity themes = open(R.string.dela_settings_actions_set_icon_pack_str,
                DelaSettingsIconThemeActivity.class, 8033);
        // The pack appears at position 1 under its label, after one other entry at 0; save stays
        // disabled until the selection changes.
        assertEquals(2, themes.themeSpinner.getCount());
        assertEquals("Round Icons", themes.themeSpinner.getItemAtPosition(1));
        assertFalse(themes.saveButton.isEnabled());
        themes.themeSpinner.setSelection(1);
        settle();
        click(themes.saveButton);

        assertTrue(themes.isFinishing());
        // Save stores the pack's package name, not its label.
        assertEquals("org.example.roundicons", prefs().getString("DSCurrentIconTheme", null));
    }

    @Test
    public void setHomeScreenRowAsksForTheHomeApp() {
        clickRow(R.string.dela_settings_actions_set_homescreen_str);
        // This row starts an activity without a request code, with action MAIN and category HOME.
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void storedClockFormatOutOfRangeFallsBackToTheFirst() {
        // A time index of 99 lies past the available options, while date index 2 is valid.
        prefs().edit().putBoolean("DSShowClock", true).putInt("DSClockTimeIndex", 99).putInt("DSClockDateIndex", 2).commit();
        DelaSettingsHomeScreenClockActivity clock = open(R.string.dela_settings_actions_homescreen_clock_settings_str,
                DelaSettingsHomeScreenClockActivity.class, 8032);
        assertTrue(clock.clockEnabled);
        // The out-of-range time index falls back to 0 and the valid date index 2 is kept; save
        // stays disabled right after opening.
        assertEquals(0, clock.timeFormatSpinner.getSelectedItemPosition());
        assertEquals(2, clock.dateFormatSpinner.getSelectedItemPosition());
        assertEquals(clock.timeFormatOptions[0], clock.timeValueText.getText().toString());
        assertFalse(clock.saveButton.isEnabled());
    }
}
