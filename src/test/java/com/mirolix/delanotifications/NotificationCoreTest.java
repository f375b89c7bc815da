package com.mirolix.delanotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;

import com.mirolix.entrypoint.DelaMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.browser.AppEntry2;
import app.browser.HomeScreenManager;
import app.contact.ContactManager;

/** Notification badges: a messenger's posted notification raises its item's count, removal clears it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCoreTest {
    private static final String MESSENGER = "com.facebook.orca";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HomeScreenManager.instance = null;
        HomeScreenManager.activity = null;
        HomeScreenManager.items.clear();
        HomeScreenManager.itemsByPackage.clear();
        ContactManager.instance = null;
        ContactManager.syncing = false;
        DelaNotificationCore.notificationRecords.clear();
        app.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        install(MESSENGER, MESSENGER + ".Main", "Messenger");
        // the phone's SMS app is another app than the messenger
        install("com.example.sms", "com.example.sms.Main", "Messages");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
    }

    @After
    public void tearDown() {
        HomeScreenManager.activity = null;
        ContactManager.instance = null;
        ContactManager.syncing = false;
        DelaNotificationCore.notificationRecords.clear();
    }

    /** Installs a launchable app the way the home screen lists apps (package manager + launcher apps). */
    private void install(String pkg, String cls, String label) {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.enabled = true;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = cls;
        act.nonLocalizedLabel = label;
        act.applicationInfo = ai;
        act.enabled = true;
        act.exported = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        spm.installPackage(pi);
        spm.addOrUpdateActivity(act);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            spm.addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        UserHandle user = Process.myUserHandle();
        ClassLoader loader = getClass().getClassLoader();
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, act),
                ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(internal.getClass(), internal));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(user, info);
    }

    private static StatusBarNotification posted(String pkg, int id, String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10123, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static void waitUntilIdle() throws InterruptedException {
        for (int i = 0; i < 200 && (ContactManager.syncing || HomeScreenManager.loadingFlag); i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messengerNotificationRaisesItsBadgeAndRemovalClearsIt() throws Exception {
        Robolectric.buildActivity(DelaMain.class).setup();
        waitUntilIdle();
        DelaNotificationCore listener = Robolectric.setupService(DelaNotificationCore.class);
        listener.onListenerConnected();
        AppEntry2 messenger = HomeScreenManager.findByPackage(MESSENGER);
        assertNotNull(messenger);

        StatusBarNotification sbn = posted(MESSENGER, 1, "Anna Berg", "Are you coming?");
        listener.onNotificationPosted(sbn);
        assertEquals(1, messenger.openCount);

        listener.onNotificationRemoved(sbn);
        for (int i = 0; i < 200 && messenger.openCount > 0; i++) Thread.sleep(25);
        assertEquals(0, messenger.openCount);
    }

    @Test
    public void titlesAndKeysYieldTheSendersNameOrNumber() {
        DelaNotificationCore core = new DelaNotificationCore();

        assertEquals("Anna", core.stripSuffix("Anna (2)"));
        assertEquals("Anna", core.stripSuffix("Anna\uFF083\uFF09"));
        assertEquals("Anna (x)", core.stripSuffix("Anna (x)"));
        assertEquals("46701234567", core.pickContact("Anna Berg", "+46 70 123 45 67"));
        assertEquals(null, core.pickContact("Anna Berg", "Are you coming?"));
        assertEquals("46701234567", core.parseKeyField("0|com.whatsapp|1|46701234567@s.whatsapp.net|10123"));
        assertEquals(null, core.parseKeyField("0|com.whatsapp|1"));
    }

    @Test
    public void whatsAppGroupSummarySetsTheBadgeToItsUnreadCount() throws Exception {
        install("com.whatsapp", "com.whatsapp.Main", "WhatsApp");
        Robolectric.buildActivity(DelaMain.class).setup();
        waitUntilIdle();
        DelaNotificationCore listener = Robolectric.setupService(DelaNotificationCore.class);
        AppEntry2 whatsApp = HomeScreenManager.findByPackage("com.whatsapp");

        Notification summary = new Notification.Builder(app, "chat").setContentTitle("WhatsApp")
                .setContentText("12 messages from 3 chats").setGroup("chats").setGroupSummary(true).build();
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 2, null, 10124, 0,
                summary, Process.myUserHandle(), null, System.currentTimeMillis()));
        assertEquals(12, whatsApp.openCount);

        Notification fromNumber = new Notification.Builder(app, "chat").setContentTitle("WhatsApp")
                .setContentText("+46 70 123 45 67").setGroup("chats").setGroupSummary(true).build();
        listener.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 3, null, 10124, 0,
                fromNumber, Process.myUserHandle(), null, System.currentTimeMillis()));
        assertEquals(12, whatsApp.openCount);
    }
}
