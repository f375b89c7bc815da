/*
 * Tests the stores that read the call log and the SMS log for the contacts page, and the page's
 * two tabs built on them. setUp registers a LogRowsProvider under the call-log authority and under
 * "sms", each with the columns its store reads, so a test only has to add rows. ContactManager,
 * the home activity and the country code are static, so setUp and tearDown clear them to keep one
 * test from leaking into the next.
 */
package app.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolix.launcher.R;

import android.os.Looper;

import com.mirolix.entrypoint.DelaMain;

import java.time.Duration;

import org.robolectric.util.ReflectionHelpers;

import app.browser.HomeScreenManager;
import app.ui2.ContactsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.contact.ContactManager;
import app.contact.FakeContactsProvider;
import app.records.EventLogEntry;
import app.ui.CallLogAdapter;
import app.ui.ContactsLogAdapter;
import app.util2.PhoneUtils;

/** The call-log and SMS-log stores behind the contacts page's two tabs. */
@RunWith(RobolectricTestRunner.class)
public class CallLogStoresTest {
    private Application app;
    private LogRowsProvider calls;
    private LogRowsProvider sms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        calls = Robolectric.setupContentProvider(LogRowsProvider.class, CallLog.AUTHORITY);
        // Each row added later is an array in this column order: id, number, date, type.
        calls.columns = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE};
        sms = Robolectric.setupContentProvider(LogRowsProvider.class, "sms");
        sms.columns = new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.TYPE};
        // ContactManager keeps a static instance; clearing it makes the first getInstance of each
        // test build a new manager over this test's providers.
        ContactManager.instance = null;
        ContactManager.syncing = false;
    }

    @After
    public void tearDown() {
        HomeScreenManager.activity = null;
        ContactManager.instance = null;
        ContactManager.syncing = false;
        PhoneUtils.countryIso = null;
    }

    @Test
    public void openingTheContactsPageListsCallsNewestFirstAndMessagesWithCallerNames() throws Exception {
        // The permissions are granted before the activity starts, because without them nothing is
        // read, as the permission test below shows for the call log.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // With the country set to "se", the national forms "070-123 45 67" and "0701234567" are
        // expected to match Anna's international number "+46 70 123 45 67", so both rows show her
        // name.
        PhoneUtils.countryIso = "se";
        FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        long anna = contacts.addContact("Anna Berg", "me@example.com", "com.google");
        contacts.addData(anna, Phone.CONTENT_ITEM_TYPE, "+46 70 123 45 67", String.valueOf(Phone.TYPE_MOBILE));
        // This outgoing call at time 1000 belongs to no contact; the missed call at 5000 is newer,
        // so it takes row 0 and this one takes row 1.
        calls.rows.add(new Object[]{1L, "0761112233", 1000L, CallLog.Calls.OUTGOING_TYPE});
        // the same caller as the contact, written in national form
        calls.rows.add(new Object[]{2L, "070-123 45 67", 5000L, CallLog.Calls.MISSED_TYPE});
        sms.rows.add(new Object[]{1L, "0701234567", 3000L, Telephony.Sms.MESSAGE_TYPE_INBOX});
        // The first-run flag is stored as false before the activity is built, so it starts as on a
        // later launch.
        app.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        DelaMain main = Robolectric.buildActivity(DelaMain.class).setup().get();
        ContactManager manager = ContactManager.getInstance(app);
        // Contacts load on another thread; the loop polls at most 200 times every 25 ms, about 5
        // seconds, until the manager is initialized and not syncing, and then goes on either way.
        for (int i = 0; i < 200 && (!manager.initialized || ContactManager.syncing); i++) Thread.sleep(25);

        // Page 0 is the contacts page; the main looper is then run on for 500 ms so work the page
        // posts has finished before its adapters are read.
        main.pages.pager.setCurrentItem(0, false);
        main.pages.setPageToPos(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ContactsFragment page = main.getContactsPage();
        CallLogAdapter adapter = page.pagerAdapter.getContactsFragment().adapter;
        ContactsLogAdapter smsAdapter = page.pagerAdapter.getSmsFragment().smsLogAdapter;

        // getView needs a parent to inflate a row into; a bare FrameLayout serves.
        FrameLayout parent = new FrameLayout(main);
        // Row 0 is the newest call, the missed one at 5000, shown by the contact's name; row 1 has
        // no contact, so its raw number is shown.
        TextView first = adapter.getView(0, null, parent).findViewById(R.id.item_delamain_contact_log_caller_info);
        assertEquals("Anna Berg", first.getText().toString());
        TextView second = adapter.getView(1, null, parent).findViewById(R.id.item_delamain_contact_log_caller_info);
        assertEquals("0761112233", second.getText().toString());
        // The message's number, also in national form, resolves to the same contact.
        TextView message = smsAdapter.getView(0, null, parent).findViewById(R.id.item_delamain_contact_sms_log_caller_info);
        assertEquals("Anna Berg", message.getText().toString());

        // the tabs draw these rows, and their call and SMS buttons take a tap
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // CALL_PHONE is granted just before, so the dial button starts a call at once instead of
        // asking for the permission.
        assertRowShownAndTapped(page.pagerAdapter.getContactsFragment().callLogList, R.id.item_delamain_contact_log_caller_info,
                R.id.item_delamain_contact_log_dial_icon_cntr, Intent.ACTION_CALL);
        // the messages tab (Robolectric runs no frames for the pager's smooth scroll: set without it)
        page.tabPager.setCurrentItem(1, false);
        // The looper runs on again so the messages list lays out its rows before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertRowShownAndTapped(page.pagerAdapter.getSmsFragment().smsLogListView, R.id.item_delamain_contact_sms_log_caller_info,
                R.id.item_delamain_contact_sms_log_sms_icon_cntr, Intent.ACTION_SENDTO);
    }

    /** The list's first row shows Anna Berg in the window, and a tap on its button starts the action. */
    private void assertRowShownAndTapped(ListView list, int nameId, int buttonId, String action) {
        // getChildAt reads the rows the list has actually laid out, so this checks what is drawn,
        // not only what the adapter returns.
        TextView name = list.getChildAt(0).findViewById(nameId);
        View button = list.getChildAt(0).findViewById(buttonId);
        assertEquals("Anna Berg", name.getText().toString());
        // getGlobalVisibleRect returns true only when some part of the view is visible in the
        // window.
        assertTrue("name shown", name.getGlobalVisibleRect(new Rect()));
        assertTrue("button shown", button.getGlobalVisibleRect(new Rect()));
        button.performClick();
        assertEquals(action, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutTheCallLogPermissionNoCallIsRead() {
        // No permission is granted in this test, so the row is there but must not be read.
        calls.rows.add(new Object[]{1L, "0761112233", 1000L, CallLog.Calls.INCOMING_TYPE});
        CallLogStore.getStore(app);
        assertTrue(CallLogStore.entries.isEmpty());
    }

    @Test
    public void smsLogKeepsReceivedAndSentMessagesOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        sms.rows.add(new Object[]{1L, "0761112233", 1000L, Telephony.Sms.MESSAGE_TYPE_INBOX});
        sms.rows.add(new Object[]{2L, "0761112233", 3000L, Telephony.Sms.MESSAGE_TYPE_SENT});
        // The draft at 4000 is the newest row but is dropped, which leaves the sent message at
        // 3000 first and the received one second.
        sms.rows.add(new Object[]{3L, "0761112233", 4000L, Telephony.Sms.MESSAGE_TYPE_DRAFT});

        SmsLogStore.getStore(app);
        // The set is copied to a list so entries can be taken by position, in the store's
        // newest-first order.
        List<EventLogEntry> entries = new ArrayList<>(SmsLogStore.entries);

        assertEquals(2, entries.size());
        assertEquals(2L, entries.get(0).id);
        // The type is the store's own code, not the provider's: the sent message (provider type 2)
        // is expected as 1 and the received one (provider type 1) as 2.
        assertEquals(1, entries.get(0).type);
        assertEquals(2, entries.get(1).type);
    }
}
