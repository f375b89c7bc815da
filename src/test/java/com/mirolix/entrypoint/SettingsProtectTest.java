package com.mirolix.entrypoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import app.browser.AppEntry2;
import app.browser.EntityViewHolder2;
import app.browser.HomeScreenManager;
import app.storage.DatabaseProvider;
import app.util2.AesKeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Protecting an entity with a PIN from the settings, with the home screen running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsProtectTest.NoWallpaper.class)
public class SettingsProtectTest {

    /** Robolectric's own WallpaperManager shadow needs an API 36 class; no wallpaper is set. */
    @Implements(WallpaperManager.class)
    public static class NoWallpaper {
        @Implementation
        protected WallpaperInfo getWallpaperInfo() { return null; }

        @Implementation
        protected Drawable getDrawable() { return null; }
    }

    private Application application;
    private DelaMain main;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        AesKeyStore.key = null;
        HomeScreenManager.instance = null;
        HomeScreenManager.activity = null;
        HomeScreenManager.items.clear();
        HomeScreenManager.gridSlots.clear();
        HomeScreenManager.dockSlots.clear();
        HomeScreenManager.allAppsModel = null;
        HomeScreenManager.contactsModel = null;
        application.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        main = Robolectric.buildActivity(DelaMain.class).setup().get();
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private DelaSettingsSetEntityProtectActivity openProtect() {
        DelaLauncherSettingsActivity settings = Robolectric.buildActivity(DelaLauncherSettingsActivity.class).setup().get();
        String title = application.getString(R.string.dela_settings_actions_protect_entity_str);
        ListView list = settings.settingsList;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.item_dela_launcher_settings_entity_title_desc_text);
            if (title.contentEquals(text.getText())) row.findViewById(R.id.item_dela_launcher_settings_entity_cntr).performClick();
        }
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(8027, next.requestCode);
        DelaSettingsSetEntityProtectActivity protect = Robolectric.buildActivity(DelaSettingsSetEntityProtectActivity.class, next.intent).setup().get();
        settle();
        return protect;
    }

    /** Taps the list row with this title. */
    private void select(DelaSettingsSetEntityProtectActivity protect, String title) {
        for (int i = 0; i < protect.adapter.getCount(); i++) {
            View row = protect.adapter.getView(i, null, protect.entityList);
            EntityViewHolder2 holder = (EntityViewHolder2) row.getTag();
            if (title.contentEquals(holder.nameText.getText())) {
                holder.container.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The activity main started for result with this request code. */
    private Intent startedByMain(int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** Selects a folder on the protect screen, saves, and creates its PIN. */
    private void protectFolder(String title, String pin) {
        DelaSettingsSetEntityProtectActivity protect = openProtect();
        assertFalse(protect.saveButton.isEnabled());
        select(protect, title);
        assertTrue(protect.saveButton.isEnabled());
        protect.saveButton.performClick();
        assertTrue(protect.isFinishing());

        Intent request = startedByMain(8028);
        assertEquals(14, request.getIntExtra("DPinEntityType", -1));
        DelaPinCreateActivity create = Robolectric.buildActivity(DelaPinCreateActivity.class, request).setup().get();
        create.pinEditText.setText(pin);
        create.confirmPinEditText.setText(pin);
        create.okButton.performClick();
        shadowOf(main).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        settle();
    }

    /** The stored PIN blob of a folder (DelaGFInfo.GFPwd). */
    private byte[] storedPin(String title) {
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
        assertNull(storedPin("Tools"));
        // the protect screen now offers to clear the PIN
        assertTrue(openProtect().clearPinButton.isEnabled());
    }

    @Test
    public void clearingAPinNeedsThatPin() {
        protectFolder("Media", "2468");
        DelaSettingsSetEntityProtectActivity protect = openProtect();
        select(protect, "Media");
        protect.clearPinButton.performClick();

        Intent request = startedByMain(8023);
        DelaPinValidateActivity validate = Robolectric.buildActivity(DelaPinValidateActivity.class, request).setup().get();
        validate.pinText.setText("2467");
        assertFalse(validate.clearButton.isEnabled());
        validate.pinText.setText("2468");
        assertTrue(validate.clearButton.isEnabled());
        validate.clearButton.performClick();
        shadowOf(main).receiveResult(request, shadowOf(validate).getResultCode(), shadowOf(validate).getResultIntent());
        settle();

        assertNull(storedPin("Media"));
        assertFalse(openProtect().clearPinButton.isEnabled());
    }
}
