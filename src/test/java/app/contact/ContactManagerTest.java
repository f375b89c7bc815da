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
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        provider = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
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
        for (int i = 0; i < 200 && !manager.initialized; i++) Thread.sleep(25);
        assertTrue("contacts load finished", manager.initialized);
        return manager;
    }

    @Test
    public void loadsContactsWithTheirNumbersFromTheProvider() throws Exception {
        long id = provider.addContact("Anna Berg", "anna@example.com", "com.google");
        provider.addData(id, Phone.CONTENT_ITEM_TYPE, "+46 70 123 45 67", String.valueOf(Phone.TYPE_MOBILE));

        ContactManager manager = loadManager(app);

        ContactEntry anna = manager.getContactById(String.valueOf(id));
        assertNotNull(anna);
        assertEquals("Anna Berg", anna.name);
        ArrayList<PhoneNumberItem> numbers = anna.getPhoneEntries();
        assertEquals(1, numbers.size());
        assertEquals(anna, manager.getContactByNumber("+46701234567"));
    }
}
