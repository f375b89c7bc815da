/*
 * Loads contacts from a fake contacts provider through ContactManager.getInstance and checks the
 * maps the manager builds: lookup by contact id, by name and by phone number. Each test fills the
 * provider first, then starts the manager and polls its initialized flag, because loading runs on
 * another thread. The static instance and syncing flag are cleared before and after every test, so
 * each test starts a fresh load. The tests cover structured-name parts, merging of contacts with
 * the same name, accounts of a messenger type, and reloads after provider change notifications.
 */
package app.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** The contacts data layer: loading contacts from the provider into the manager's maps. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    private Application app;
    private FakeContactsProvider provider;

    @Before
    public void setUp() {
        // Sends Robolectric's log output to standard out, so the manager's log lines appear in the
        // test output.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The fake is registered under the contacts authority, so every query the manager makes
        // through the content resolver reaches it. Tests add rows to it before the manager loads.
        provider = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // Statics outlive a test in the same JVM. Clearing them makes getInstance create and load
        // a new manager.
        ContactManager.instance = null;
        ContactManager.syncing = false;
    }

    @After
    public void tearDown() {
        ContactManager.instance = null;
        ContactManager.syncing = false;
    }

    /** Starts the manager as the app does and waits for its loader thread. */
    static ContactManager loadManager(Application app) throws InterruptedException {
        ContactManager manager = ContactManager.getInstance(app);
        // Polls at most 200 times with 25 ms between tries, about 5 s, for the loader thread. If
        // loading has not finished, the assert fails with a message rather than returning a
        // half-filled manager.
        for (int i = 0; i < 200 && !manager.initialized; i++) Thread.sleep(25);
        assertTrue("contacts load finished", manager.initialized);
        return manager;
    }

    @Test
    public void loadsContactsWithTheirNumbersFromTheProvider() throws Exception {
        // The arguments are the name, then the raw contact's account name and account type. The
        // messenger test passes a messenger account type here instead.
        long id = provider.addContact("Anna Berg", "anna@example.com", "com.google");
        provider.addData(id, Phone.CONTENT_ITEM_TYPE, "+46 70 123 45 67", String.valueOf(Phone.TYPE_MOBILE));

        ContactManager manager = loadManager(app);

        ContactEntry anna = manager.getContactById(String.valueOf(id));
        assertNotNull(anna);
        assertEquals("Anna Berg", anna.name);
        ArrayList<PhoneNumberItem> numbers = anna.getPhoneEntries();
        assertEquals(1, numbers.size());
        // The number was stored as "+46 70 123 45 67" but is found by "+46701234567", so lookup
        // uses the number with its spaces removed.
        assertEquals(anna, manager.getContactByNumber("+46701234567"));
    }

    @Test
    public void namePartsAreOrderedPrefixGivenMiddleFamilySuffixBeforeNumbers() throws Exception {
        long id = provider.addContact("Dr. Anna M. Berg Jr", "me@example.com", "com.google");
        provider.addData(id, Phone.CONTENT_ITEM_TYPE, "+46 70 123 45 67", String.valueOf(Phone.TYPE_MOBILE));
        // data1 display, data2 given, data3 family, data4 prefix, data5 middle, data6 suffix
        provider.addData(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                "Dr. Anna M. Berg Jr", "Anna", "Berg", "Dr.", "M.", "Jr");

        ContactEntry anna = loadManager(app).getContactById(String.valueOf(id));

        ArrayList<String> values = new ArrayList<>();
        for (ContactAttribute field : anna.getOrderedFields(app, true)) values.add(field.value);
        // The expected order is the display name, then prefix, given, middle, family and suffix,
        // then the mobile number without spaces.
        assertEquals(java.util.Arrays.asList("Dr. Anna M. Berg Jr", "Dr.", "Anna", "M.", "Berg", "Jr", "+46701234567"), values);
    }

    @Test
    public void contactsWithTheSameNameAreMergedAndNamelessOnesDropped() throws Exception {
        long first = provider.addContact("Anna Berg", "me@example.com", "com.google");
        provider.addData(first, Phone.CONTENT_ITEM_TYPE, "+46 70 123 45 67", String.valueOf(Phone.TYPE_MOBILE));
        long second = provider.addContact("Anna Berg", "me@example.com", "com.google");
        provider.addData(second, Phone.CONTENT_ITEM_TYPE, "+46 8 555 000 11", String.valueOf(Phone.TYPE_WORK));
        // This contact has an empty name. The one-entry assertion below shows that it is not kept.
        provider.addContact("", "me@example.com", "com.google");

        ContactManager manager = loadManager(app);

        assertEquals(1, manager.getContacts().size());
        ContactEntry anna = manager.getContactById(String.valueOf(first));
        // Both raw ids map to one merged entry, and that entry holds both numbers.
        assertEquals(anna, manager.getContactById(String.valueOf(second)));
        assertEquals(2, anna.getPhoneEntries().size());
    }

    @Test
    public void numbersOfMessengerAccountsAreNotTakenAsContactFields() throws Exception {
        // The setup matches the first test except that the account has a messenger type. The test
        // expects the number to be neither a field of the contact nor a lookup key.
        long id = provider.addContact("Anna Berg", "WhatsApp", "com.whatsapp");
        provider.addData(id, Phone.CONTENT_ITEM_TYPE, "+46 70 123 45 67", String.valueOf(Phone.TYPE_MOBILE));

        ContactManager manager = loadManager(app);

        ContactEntry anna = manager.getContactById(String.valueOf(id));
        assertNotNull(anna);
        assertEquals(0, anna.getPhoneEntries().size());
        assertEquals(null, manager.getContactByNumber("+46701234567"));
    }

    @Test
    public void providerChangesReloadNewContactsAndDropDeletedOnes() throws Exception {
        long anna = provider.addContact("Anna Berg", "me@example.com", "com.google");
        ContactManager manager = loadManager(app);

        long bo = provider.addContact("Bo Ek", "me@example.com", "com.google");
        // No load is started by hand. The change notification on the contacts URI must make the
        // manager read the new row, and the loop below polls for it for up to 5 s.
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        for (int i = 0; i < 200 && manager.getContactById(String.valueOf(bo)) == null; i++) Thread.sleep(25);
        assertEquals("Bo Ek", manager.getContactById(String.valueOf(bo)).name);

        // Deletes the contact through the contacts lookup URI, using the key "lookup" followed by
        // the contact's id.
        app.getContentResolver().delete(android.net.Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_LOOKUP_URI, "lookup" + anna), null, null);
        // The delete is announced on the deleted-contacts URI. The test expects the entry to leave
        // both the id map and the name map.
        app.getContentResolver().notifyChange(ContactsContract.DeletedContacts.CONTENT_URI, null);
        for (int i = 0; i < 200 && manager.getContactById(String.valueOf(anna)) != null; i++) Thread.sleep(25);
        assertEquals(null, manager.getContactById(String.valueOf(anna)));
        assertTrue(!manager.contactsByName.containsKey("Anna Berg"));
    }
}
