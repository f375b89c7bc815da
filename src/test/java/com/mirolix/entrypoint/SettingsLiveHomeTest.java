/*
 * Robolectric tests that drive the launcher's settings screens while a DelaMain home activity
 * runs, and check that each change reaches the live home, the preferences or the database. Each
 * settings row is found by its visible title and clicked. The activity it starts for result is
 * built from the captured intent, and its result is handed back to main with receiveResult, as the
 * system would do. PIN tests read the folder table straight from the app database and decrypt the
 * stored blob with the static AES key. The looper is idled after each step so that posted work
 * finishes before the asserts.
 */
package com.mirolix.entrypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolix.launcher.AppStart;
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

import app.browser.EntityListItemHolder;
import app.browser.HomeUtils;
import app.db.DelaConstants;
import app.storage.DatabaseProvider;
import app.util2.AesKeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Settings opened while the home screen runs: PIN protection and settings applied to the live pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp") // a phone's screen: the protect screen's buttons lie on it
public class SettingsLiveHomeTest {
    private Application application;
    /**
     * The running home screen, built anew before each test; PIN screens are started by it, and
     * their results go back to it.
     */
    private DelaMain main;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Resets the static key so a value left by an earlier test does not carry over; decrypt
        // below reads this same field.
        AesKeyStore.key = null;
        AppStart.clearLauncherState();
        // Written before DelaMain is built, so the flag is already stored when the activity
        // starts.
        application.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        main = Robolectric.buildActivity(DelaMain.class).setup().get();
        settle();
    }

    private static void settle() {
        // Runs main-looper tasks due within 100 ms of simulated time, covering work posted by
        // clicks and activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Cached by clickRow so consecutive clicks in one test hit the same list; open() nulls it so
     * each screen is reached from a fresh settings activity.
     */
    private DelaLauncherSettingsActivity settings;

    /** Clicks the row with this title on a settings list opened now. */
    private void clickRow(int titleId) {
        if (settings == null) settings = Robolectric.buildActivity(DelaLauncherSettingsActivity.class).setup().get();
        String title = application.getString(titleId);
        ListView list = settings.settingsList;
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a fresh row per index; the title text is
        // matched, but the click goes to the row's container view.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.item_dela_launcher_settings_entity_title_desc_text);
            if (title.contentEquals(text.getText())) {
                row.findViewById(R.id.item_dela_launcher_settings_entity_cntr).performClick();
                return;
            }
        }
        throw new AssertionError("no settings row " + title);
    }

    private <T extends Activity> T open(int titleId, Class<T> screen, int requestCode) {
        // Forces a new settings activity, so the started-for-result check below reads only what
        // this click started.
        settings = null;
        clickRow(titleId);
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(requestCode, next.requestCode);
        // Built from the captured intent so the target screen sees the extras that settings put on
        // it.
        T activity = Robolectric.buildActivity(screen, next.intent).setup().get();
        settle();
        return activity;
    }

    private DelaSettingsSetEntityProtectActivity openProtect() {
        return open(R.string.dela_settings_actions_protect_entity_str, DelaSettingsSetEntityProtectActivity.class, 8027);
    }

    /** Taps the list row with this title. */
    private void select(DelaSettingsSetEntityProtectActivity protect, String title) {
        // Rows carry an EntityListItemHolder as their tag, which gives both the name text and the
        // clickable container.
        for (int i = 0; i < protect.adapter.getCount(); i++) {
            View row = protect.adapter.getView(i, null, protect.entityList);
            EntityListItemHolder holder = (EntityListItemHolder) row.getTag();
            if (title.contentEquals(holder.nameText.getText())) {
                holder.container.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The activity main started for result with this request code. */
    private Intent startedByMain(int requestCode) {
        // Each call consumes the next queued start, so successive calls see main's starts in
        // order.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** Selects a folder on the protect screen, saves, and creates its PIN. */
    private void protectFolder(String title, String pin) {
        DelaSettingsSetEntityProtectActivity protect = openProtect();
        // Save stays disabled until a row is selected.
        assertFalse(protect.saveButton.isEnabled());
        select(protect, title);
        assertTrue(protect.saveButton.isEnabled());
        // Delivered as a touch at the button's place on screen rather than performClick.
        com.mirolix.launcher.Screenshots.tapOnScreen(protect, protect.saveButton);
        settle();
        assertTrue(protect.isFinishing());

        // Once the protect screen finishes, main itself starts PIN creation with code 8028 and
        // entity type 14.
        Intent request = startedByMain(8028);
        assertEquals(14, request.getIntExtra("DPinEntityType", -1));
        DelaPinCreateActivity create = Robolectric.buildActivity(DelaPinCreateActivity.class, request).setup().get();
        create.pinEditText.setText(pin);
        create.confirmPinEditText.setText(pin);
        create.okButton.performClick();
        // Passing the create screen's result back to main is what gets the PIN written to the
        // folder row.
        shadowOf(main).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        settle();
    }

    /** The stored PIN blob of a folder (DelaGFInfo.GFPwd). */
    private byte[] storedPin(String title) {
        // A separate read-only connection; the assert on moveToFirst makes a missing folder row
        // fail the test, while a row with no PIN returns null.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                application.getDatabasePath(DatabaseProvider.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT GFPwd FROM DelaGFInfo WHERE GFName = ?", new String[] {title})) {
            assertTrue(c.moveToFirst());
            return c.isNull(0) ? null : c.getBlob(0);
        } finally {
            db.close();
        }
    }

    private static String decrypt(byte[] data) throws Exception {
        // Plain "AES" takes the provider's default mode and padding; the plaintext is decoded with
        // the platform default charset.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AesKeyStore.key, "AES"));
        return new String(cipher.doFinal(data));
    }

    @Test
    public void folderIsProtectedWithANewPin() throws Exception {
        protectFolder("Games", "1357");

        byte[] stored = storedPin("Games");
        assertNotNull(stored);
        assertEquals("1357", decrypt(stored));
        // A folder never selected keeps a null PIN column.
        assertNull(storedPin("Tools"));
        // the protect screen now offers to clear the PIN
        assertTrue(openProtect().clearPinButton.isEnabled());
    }

    @Test
    public void clearingAPinNeedsThatPin() {
        protectFolder("Media", "2468");
        DelaSettingsSetEntityProtectActivity protect = openProtect();
        select(protect, "Media");
        // Clearing does not happen here; main first starts PIN validation with request code 8023.
        protect.clearPinButton.performClick();

        Intent request = startedByMain(8023);
        DelaPinValidateActivity validate = Robolectric.buildActivity(DelaPinValidateActivity.class, request).setup().get();
        // One digit off ("2467" against "2468") keeps the clear button disabled; it enables only
        // once the typed PIN matches.
        validate.pinText.setText("2467");
        assertFalse(validate.clearButton.isEnabled());
        validate.pinText.setText("2468");
        assertTrue(validate.clearButton.isEnabled());
        validate.clearButton.performClick();
        shadowOf(main).receiveResult(request, shadowOf(validate).getResultCode(), shadowOf(validate).getResultIntent());
        settle();

        // The PIN column is null again, and the protect screen no longer offers to clear it.
        assertNull(storedPin("Media"));
        assertFalse(openProtect().clearPinButton.isEnabled());
    }

    @Test
    public void gridCountAndIconSizeReachTheRunningPages() {
        DelaSettingsSetGridCountActivity grid = open(R.string.dela_settings_actions_set_app_count_str,
                DelaSettingsSetGridCountActivity.class, 8024);
        // With the set-all box clicked and one increase, home columns end at 5 and apps columns at
        // 4, and the live home grid already shows 5 columns without a restart.
        grid.setAllCheckbox.performClick();
        grid.increaseButton.performClick();
        grid.saveButton.performClick();
        settle();
        assertEquals(5, main.getLauncherSettings().homeColumns);
        assertEquals(4, main.getLauncherSettings().appsColumns);
        assertEquals(5, main.getHomeScreen().entityGrid.getNumColumns());

        DelaSettingsSetIconSizeActivity size = open(R.string.dela_settings_actions_set_icon_size_str,
                DelaSettingsSetIconSizeActivity.class, 8026);
        // Selecting the first size row stores 1 under DSIconSizeHome, while the running settings
        // report homeIconSize as 2.
        View row = size.listGrid.getAdapter().getView(0, null, size.listGrid);
        row.findViewById(R.id.item_dela_icon_size_entity_layout).performClick();
        size.saveButton.performClick();
        settle();
        assertTrue(size.isFinishing());
        assertEquals(2, main.getLauncherSettings().homeIconSize);
        assertEquals(1, application.getSharedPreferences("MirolixPrefs", 0).getInt("DSIconSizeHome", 0));
    }

    @Test
    public void toggleRowsChangeTheRunningHome() {
        // Turning safe search off also strips "safe=active" from the static search URL, and
        // turning it back on restores it.
        clickRow(R.string.dela_settings_actions_disable_safe_search_str);
        assertFalse(main.getLauncherSettings().safeSearch);
        assertFalse(DelaConstants.searchUrl.contains("safe=active"));
        clickRow(R.string.dela_settings_actions_enable_safe_search_str);
        assertTrue(DelaConstants.searchUrl.contains("safe=active"));

        clickRow(R.string.dela_settings_actions_hide_search_str);
        assertTrue(main.getLauncherSettings().hideSearchBox);
        // Checked both in the settings object and through HomeUtils against the running activity.
        assertTrue(HomeUtils.isSearchBoxHidden(main));
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void safeSearchRowInTheChinaRegionKeepsSafeSearchAndSaysSo() {
        clickRow(R.string.dela_settings_actions_disable_safe_search_str);
        assertTrue(main.getLauncherSettings().safeSearch);
        // The default of true makes this pass both when the key holds true and when it is absent.
        assertTrue(application.getSharedPreferences("MirolixPrefs", 0).getBoolean("DSSafeSearch", true));
        assertEquals(application.getString(R.string.dela_settings_actions_safe_search_enabled_str),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
