/*
 * Checks how DelaNotificationCore turns posted and removed status bar notifications into badge
 * counts on launcher tiles, and tests its parsing helpers for titles, texts and notification keys.
 * Each tile test starts DelaMain on a later launch and waits for the contacts and home loaders. It
 * then feeds notifications straight to the listener service and reads the badge from the view the
 * adapter draws. Badges are compared as bitmaps against the output of HomeUtils.setBadgeCount,
 * which is why the class runs with native graphics. Static launcher, contact and notification
 * state is cleared before and after each test, because the code under test keeps that state in
 * static fields.
 */
package com.mirolix.delanotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.calllog.LogRowsProvider;
import app.contact.ContactManager;
import app.contact.FakeContactsProvider;
import app.ui.ContactsLogAdapter;
import app.util2.PhoneUtils;

/** Notification badges: a posted notification shows its count on the app's and the sender's tiles, removal clears it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationCoreTest {
    /**
     * The messenger package used by the tile tests. Every setUp installs it as a launchable app.
     */
    private static final String MESSENGER = "com.facebook.orca";
    private Application app;
    private FakeContactsProvider contacts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // HomeScreenManager, ContactManager and the notification records are all static, so each
        // is cleared here. Otherwise items and counts from an earlier test would still be present.
        HomeScreenManager.instance = null;
        HomeScreenManager.activity = null;
        HomeScreenManager.items.clear();
        HomeScreenManager.itemsByPackage.clear();
        ContactManager.instance = null;
        ContactManager.syncing = false;
        DelaNotificationCore.notificationRecords.clear();
        // Marks the first run as done, so DelaMain starts on its later-launch path.
        app.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        install(MESSENGER, MESSENGER + ".Main", "Messenger");
        // the phone's SMS app is another app than the messenger
        install("com.example.sms", "com.example.sms.Main", "Messages");
        // The default SMS package is the second app installed above. The SMS test posts its
        // notification under this package.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
    }

    @After
    public void tearDown() {
        HomeScreenManager.activity = null;
        ContactManager.instance = null;
        ContactManager.syncing = false;
        DelaNotificationCore.notificationRecords.clear();
        // addContact sets the country code, so it is reset here to keep it from carrying into
        // other tests.
        PhoneUtils.countryIso = null;
    }

    /** Installs a launchable app the way the home screen lists apps (package manager + launcher apps). */
    private void install(String pkg, String cls, String label) {
        // Sets up the package manager side: the package, the activity and a MAIN/LAUNCHER intent
        // filter, so a launcher-intent query resolves to the activity.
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
            // addIntentFilterForActivity declares a checked exception. It is rethrown unchecked,
            // so install needs no throws clause.
            spm.addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        UserHandle user = Process.myUserHandle();
        ClassLoader loader = getClass().getClassLoader();
        // LauncherActivityInfo has no public constructor, so its internal holder is built by
        // reflection. The holder takes the activity, a null incremental-states value and the
        // current user.
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, act),
                ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(internal.getClass(), internal));
        // The app is also registered with the LauncherApps shadow, so a listing through
        // LauncherApps returns it too.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(user, info);
    }

    private static StatusBarNotification posted(String pkg, int id, String title, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        // The tag is null and the uid is 10123. The platform builds the notification key from
        // user, package, id, tag and uid, which is the form parseKeyField reads in the parsing
        // test.
        return new StatusBarNotification(pkg, pkg, id, null, 10123, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static void waitUntilIdle() throws InterruptedException {
        // Polls up to 200 times with 25 ms between tries while contacts sync or home items load.
        // It then runs the tasks those loads posted to the main looper.
        for (int i = 0; i < 200 && (ContactManager.syncing || HomeScreenManager.loadingFlag); i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A contact with one mobile number in the phone's contacts. */
    private void addContact(String name, String number) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        PhoneUtils.countryIso = "se";
        // As in ContactManagerTest, the email-like string is the account name and the last
        // argument is the account type.
        long id = contacts.addContact(name, "me@example.com", "com.google");
        contacts.addData(id, Phone.CONTENT_ITEM_TYPE, number, String.valueOf(Phone.TYPE_MOBILE));
    }

    /** The badge view of the tile the adapter draws for the item. */
    private static ImageView tileBadge(BaseAdapter adapter, LauncherEntity item, DelaMain main) {
        // Items are compared by identity, so the item passed in must be the very object the
        // adapter holds.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == item) {
                // A null convert view makes the adapter inflate a new tile. The tile's tag holds
                // the view holder that has the badge.
                return ((EntityItemView) adapter.getView(i, null, new FrameLayout(main)).getTag()).badgeView;
            }
        }
        throw new AssertionError("no tile for " + item.label);
    }

    /** The badge is shown and drawn with the count, as HomeUtils draws a badge of that count. */
    private static void assertBadge(int count, ImageView badge) {
        assertEquals(View.VISIBLE, badge.getVisibility());
        ImageView expected = new ImageView(badge.getContext());
        // The reference badge is drawn by the same HomeUtils call for the expected count, so the
        // test follows any change in how counts are drawn.
        HomeUtils.setBadgeCount(badge.getContext(), expected, count);
        Bitmap shown = ((BitmapDrawable) badge.getDrawable()).getBitmap();
        // sameAs compares size, config and pixels, so a badge drawn for 3 does not match one drawn
        // for 2.
        assertTrue(shown.sameAs(((BitmapDrawable) expected.getDrawable()).getBitmap()));
    }

    @Test
    public void messengerNotificationsBadgeTheAppTileTheDockAndTheContactAndRemovalClearsTheApp() throws Exception {
        addContact("Anna Berg", "+46 70 123 45 67");
        DelaMain main = Robolectric.buildActivity(DelaMain.class).setup().get();
        // The contacts load runs on its own thread. This waits up to 5 s for it before the UI is
        // settled.
        for (int i = 0; i < 200 && !ContactManager.getInstance(app).initialized; i++) Thread.sleep(25);
        waitUntilIdle();
        DelaNotificationCore listener = Robolectric.setupService(DelaNotificationCore.class);
        // Called by hand because the test creates the listener directly rather than having the
        // system bind it.
        listener.onListenerConnected();
        LauncherEntity messenger = HomeScreenManager.findByPackage(MESSENGER);
        // Pins the messenger item at dock slot 0, which is the cell read below through the pinned
        // grid's adapter.
        HomeScreenManager.getInstance().placeItem(messenger, 0, false);

        StatusBarNotification first = posted(MESSENGER, 1, "Anna Berg", "Are you coming?");
        // Two notifications with ids 1 and 2 share the same sender title. Each one counts, so the
        // expected badge is 2.
        StatusBarNotification second = posted(MESSENGER, 2, "Anna Berg", "Hello?");
        listener.onNotificationPosted(first);
        listener.onNotificationPosted(second);
        // Badge updates are posted to the main thread, so the looper is drained before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertBadge(2, tileBadge(main.getAllAppsPage().appsAdapter, messenger, main));
        assertBadge(2, (ImageView) main.pinnedApps.gridAdapter.getView(0, null, main.pinnedApps)
                .findViewById(R.id.dela_pinned_entity_notification));
        // Finds Anna's entry by her number without spaces. Its account entity is the item that her
        // tile on the contacts page draws.
        LauncherEntity anna = ContactManager.instance.getContactByNumber("+46701234567").account;
        assertBadge(2, tileBadge(main.getContactsPage().contactsAdapter, anna, main));

        listener.onNotificationRemoved(first);
        listener.onNotificationRemoved(second);
        // The count may drop on another thread, so this polls up to 5 s for it to reach zero
        // before the badge is checked.
        for (int i = 0; i < 200 && messenger.openCount > 0; i++) Thread.sleep(25);
        assertEquals(View.INVISIBLE, tileBadge(main.getAllAppsPage().appsAdapter, messenger, main).getVisibility());
    }

    @Test
    public void smsFromAStoredContactBadgesTheContactAndListsTheMessage() throws Exception {
        addContact("Anna Berg", "+46 70 123 45 67");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // The fake provider answers the "sms" authority with the rows and columns set here.
        LogRowsProvider sms = Robolectric.setupContentProvider(LogRowsProvider.class, "sms");
        sms.columns = new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.TYPE};
        DelaMain main = Robolectric.buildActivity(DelaMain.class).setup().get();
        for (int i = 0; i < 200 && !ContactManager.getInstance(app).initialized; i++) Thread.sleep(25);
        waitUntilIdle();
        // Shows the contacts page, whose SMS list is read at the end of the test.
        main.pages.setPageToPos(0);
        DelaNotificationCore listener = Robolectric.setupService(DelaNotificationCore.class);
        LauncherEntity smsApp = HomeScreenManager.findByPackage("com.example.sms");

        // The inbox row is added before the notification is posted, so a read of the SMS table
        // finds the sender's number.
        sms.rows.add(new Object[]{1L, "+46701234567", System.currentTimeMillis(), Telephony.Sms.MESSAGE_TYPE_INBOX});
        listener.onNotificationPosted(posted("com.example.sms", 5, "Anna Berg", "See you at eight"));
        // Polls until the SMS app gets a count, then lets 500 ms of delayed main-thread work run.
        for (int i = 0; i < 200 && smsApp.openCount == 0; i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        LauncherEntity anna = ContactManager.instance.getContactByNumber("+46701234567").account;
        assertBadge(1, tileBadge(main.getContactsPage().contactsAdapter, anna, main));
        ContactsLogAdapter messages = main.getContactsPage().pagerAdapter.getSmsFragment().smsLogAdapter;
        TextView row = messages.getView(0, null, new FrameLayout(main)).findViewById(R.id.item_delamain_contact_sms_log_caller_info);
        // The first row of the SMS list shows the contact's name for the number "+46701234567".
        assertEquals("Anna Berg", row.getText().toString());
    }

    @Test
    public void titlesAndKeysYieldTheSendersNameOrNumber() {
        DelaNotificationCore core = new DelaNotificationCore();

        assertEquals("Anna", core.stripSuffix("Anna (2)"));
        // Full-width parentheses around a count are stripped too. In the next case "(x)" holds no
        // digit, so it stays.
        assertEquals("Anna", core.stripSuffix("Anna\uFF083\uFF09"));
        assertEquals("Anna (x)", core.stripSuffix("Anna (x)"));
        // A text that is a phone number yields its digits without the plus sign or spaces. Plain
        // message text gives null.
        assertEquals("46701234567", core.pickContact("Anna Berg", "+46 70 123 45 67"));
        assertEquals(null, core.pickContact("Anna Berg", "Are you coming?"));
        // The fourth key field, the tag, gives the number up to its '@'. A key with only three
        // fields gives null.
        assertEquals("46701234567", core.parseKeyField("0|com.whatsapp|1|46701234567@s.whatsapp.net|10123"));
        assertEquals(null, core.parseKeyField("0|com.whatsapp|1"));
    }

    @Test
    public void whatsAppGroupSummarySetsTheBadgeToItsUnreadCount() throws Exception {
        install("com.whatsapp", "com.whatsapp.Main", "WhatsApp");
        Robolectric.buildActivity(DelaMain.class).setup();
        waitUntilIdle();
        DelaNotificationCore listener = Robolectric.setupService(DelaNotificationCore.class);
        LauncherEntity whatsApp = HomeScreenManager.findByPackage("com.whatsapp");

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
