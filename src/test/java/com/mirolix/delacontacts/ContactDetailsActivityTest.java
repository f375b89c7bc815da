/*
 * Robolectric tests of the contact details screen, opened from the intent
 * ViewUtils.startActivityWithExtra sends with the contact_id extra, against the
 * FakeContactsProvider. setUp seeds one contact with a mobile number, resets ContactManager's
 * statics and the observer registry, then waits until the fresh manager is initialized. The tests
 * check the shown name, number row layout and call tap, deletion through the menu and its
 * confirmation dialog, and the failure toast when the contact vanished first.
 */
package com.mirolix.delacontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mirolix.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.contact.ContactAttribute;
import app.contact.ContactDetailsTabFragment;
import app.contact.ContactManager;
import app.contact.FakeContactsProvider;
import app.util2.ViewUtils;
import events.ObserverRegistry;

/** The contact details screen, opened with the contact_id extra as the app's openers do. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {

    private Application app;
    private FakeContactsProvider provider;
    /**
     * Provider id of the one seeded contact; every test opens the details screen for it.
     */
    private long annaId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        provider = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        annaId = provider.addContact("Anna Berg", "anna@example.com", "com.google");
        provider.addData(annaId, Phone.CONTENT_ITEM_TYPE, "+46 70 123 45 67", String.valueOf(Phone.TYPE_MOBILE));
        ContactManager.instance = null;
        ContactManager.syncing = false;
        ObserverRegistry.observers.clear();
        ContactManager manager = ContactManager.getInstance(app);
        // Up to 200 × 25 ms for the manager's first load, then the main looper runs what it
        // posted.
        for (int i = 0; i < 200 && !manager.initialized; i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ContactManager.instance = null;
        ContactManager.syncing = false;
        ObserverRegistry.observers.clear();
    }

    /**
     * Started the way the app's openers start it; the intent is captured and the activity built
     * from it.
     */
    private DelaContactDetailsActivity open() {
        ViewUtils.startActivityWithExtra(app, DelaContactDetailsActivity.class, "contact_id", String.valueOf(annaId));
        Intent intent = shadowOf(app).getNextStartedActivity();
        DelaContactDetailsActivity activity = Robolectric.buildActivity(DelaContactDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheContactNameAndNumber() {
        DelaContactDetailsActivity activity = open();

        TextView name = activity.findViewById(R.id.dela_contact_details_contact_name);
        assertEquals("Anna Berg", name.getText().toString());
        // The details list lives in the pager adapter's cached first fragment.
        ContactDetailsTabFragment details = (ContactDetailsTabFragment) activity.pagerAdapter.cachedFirst;
        assertNotNull(details.adapter);
        boolean hasNumber = false;
        for (ContactAttribute field : details.adapter.contacts) {
            // Matched on a digit run, so the formatting the screen applies to the number does not
            // matter.
            if (field.value.contains("701234567")) hasNumber = true;
        }
        assertTrue("the number is listed", hasNumber);
        // its row reads the label apart from the number
        View row = details.itemList.getChildAt(0);
        // The first list row is the phone row, with separate label and value views.
        TextView label = row.findViewById(R.id.dela_contact_detail_contact_attrib_label);
        TextView number = row.findViewById(R.id.dela_contact_detail_attrib_value);
        assertEquals("Mobile", label.getText().toString());
        // The value starts to the right of where the label ends, so the two do not overlap.
        assertTrue(number.getLeft() > label.getRight());
        // a tap on the call icon, where it is drawn, dials the number
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        com.mirolix.launcher.Screenshots.tapOnScreen(activity, row.findViewById(R.id.dela_contact_detail_attrib_image));
        // The tap starts an ACTION_CALL intent, which needs the CALL_PHONE permission granted just
        // above.
        assertEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteAfterConfirmRemovesTheContactFromTheProviderAndTheApp() throws Exception {
        DelaContactDetailsActivity activity = open();

        // The delete menu item opens a confirmation dialog; its positive button performs the
        // deletion.
        shadowOf(activity).clickMenuItem(R.id.dela_contact_details_delete_menu);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor rows = provider.rows("contacts", null);
        assertEquals(0, rows.getCount());
        rows.close();
        assertTrue(activity.isFinishing());
        // nor does the app list her any more
        ContactManager manager = ContactManager.instance;
        // The manager drops the contact asynchronously; polled for up to about 5 s before
        // asserting.
        for (int i = 0; i < 200 && manager.getContactById(String.valueOf(annaId)) != null; i++) Thread.sleep(25);
        assertNull(manager.getContactById(String.valueOf(annaId)));
    }

    @Test
    public void deleteOfAContactRemovedMeanwhileSaysItWasNotDeleted() {
        DelaContactDetailsActivity activity = open();
        // another app removes her while the details are open
        provider.db.delete("contacts", "_id = ?", new String[] {String.valueOf(annaId)});

        // The row was removed straight from the provider's database, so the app still holds the
        // contact when delete is confirmed.
        shadowOf(activity).clickMenuItem(R.id.dela_contact_details_delete_menu);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The failure toast is formatted with the contact's name.
        assertEquals(activity.getString(R.string.dela_contact_delete_failure_message, "Anna Berg"),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
