/*
 * Robolectric tests that drive the contact editor end to end against the FakeContactsProvider,
 * which is registered at the contacts authority so the app's resolver calls reach it. setUp grants
 * contact permissions, registers one writable contacts sync adapter with a matching account, and
 * resets ContactManager's static instance, its syncing flag and the observer registry so each test
 * builds a fresh manager; tearDown clears them again. A test seeds the provider, waits for
 * ContactManager to load, and opens the editor from the intent an app path produces. It then edits
 * rows through the tab fragment's view holders, saves or cancels, polls until the save ends, and
 * checks provider rows, dialogs, finishing state and the launcher's contacts page.
 */
package com.mirolix.delacontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import android.content.DialogInterface;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.mirolix.launcher.R;

import org.robolectric.shadows.ShadowDialog;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.browser.HomeScreenManager;
import app.contact.AttribViewHolder;
import app.contact.FieldLabelSelector;
import app.data.ColumnValues.ContactFieldType;
import app.ui.ContactsGridAdapter;
import app.util2.ViewUtils;
import app.contact.ContactAddEditTabFragment;
import app.contact.ContactHelper;
import app.contact.ContactManager;
import app.contact.FakeContactsProvider;
import events.ObserverRegistry;

/** The contact editor, opened through ContactHelper.openContactEditor as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContactAddEditActivityTest {

    private Application app;
    /**
     * Seeded directly with addContact and addData and read back with rows, bypassing the app, so
     * assertions see what was actually written.
     */
    private FakeContactsProvider provider;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before anything touches the provider, so the manager's reads and the editor's
        // writes of contacts are permitted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Registers the provider under ContactsContract.AUTHORITY, so every ContentResolver call
        // the app makes to a contacts URI lands in this in-memory instance.
        provider = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // one writable device account that syncs contacts
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{
                new SyncAdapterType(ContactsContract.AUTHORITY, "com.google", true, true)});
        // The account type matches the sync adapter registered above, which makes it a writable
        // contacts account; the new-contact test expects the saved raw contact under this
        // account's name.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        // These are static, so without the reset a manager and observers from the previous test
        // would carry into this one.
        ContactManager.instance = null;
        ContactManager.syncing = false;
        ObserverRegistry.observers.clear();
    }

    @After
    public void tearDown() {
        // Clears the static activity reference so a launcher built in one test is not reachable
        // from the next.
        HomeScreenManager.activity = null;
        ContactManager.instance = null;
        ContactManager.syncing = false;
        ObserverRegistry.observers.clear();
    }

    /**
     * Blocks until ContactManager has finished its first load and any sync, then runs what that
     * work posted to the main thread.
     */
    private static void waitForLoad() throws InterruptedException {
        ContactManager manager = ContactManager.getInstance(RuntimeEnvironment.getApplication());
        // At most 200 rounds of 25 ms, about 5 s; on timeout it simply continues and the test's
        // assertions report the failure.
        for (int i = 0; i < 200 && (!manager.initialized || ContactManager.syncing); i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through ContactHelper.openContactEditor from a plain host activity and builds the
     * editor from the intent it started, so the extras are exactly the app's; a null contactId
     * with a number opens a new contact.
     */
    private DelaContactAddEditActivity openEditor(String contactId, String number) throws InterruptedException {
        waitForLoad();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContactHelper.openContactEditor(host, contactId, number);
        // Robolectric records started activities instead of launching them, so the editor must be
        // built by hand from this intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        DelaContactAddEditActivity editor = Robolectric.buildActivity(DelaContactAddEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * The editor's first tab is read from the pager adapter's cached first fragment; the view
     * holder is the tag on the child view the adapter gives for that index.
     */
    private static AttribViewHolder row(DelaContactAddEditActivity editor, int index) {
        ContactAddEditTabFragment tab = (ContactAddEditTabFragment) editor.pagerAdapter.cachedFirst;
        ListView list = tab.attribList;
        return (AttribViewHolder) tab.attribAdapter.getChildViewAt(index, list).getTag();
    }

    /** The first editor row of the given field type. */
    private static AttribViewHolder row(DelaContactAddEditActivity editor, ContactFieldType type) {
        // Linear scan of the adapter items by their FieldLabelSelector entry type; the first match
        // wins.
        ContactAddEditTabFragment tab = (ContactAddEditTabFragment) editor.pagerAdapter.cachedFirst;
        for (int i = 0; i < tab.attribAdapter.getCount(); i++) {
            if (((FieldLabelSelector) tab.attribAdapter.getItem(i)).entry.type == type) return row(editor, i);
        }
        // Failing with the type in the message makes a missing row obvious instead of a null view
        // holder later.
        throw new AssertionError("no row of type " + type);
    }

    /**
     * The tests treat contactChanged as cleared once the save has run; polling is capped at 200 ×
     * 25 ms, then pending main-thread work is run.
     */
    private static void waitForSave(DelaContactAddEditActivity editor) throws InterruptedException {
        for (int i = 0; i < 200 && editor.contactChanged; i++) Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher, past its first run, on its contacts page. */
    private static DelaMain startLauncherOnContacts(Application app) {
        // commit() writes synchronously, so the flag is stored before DelaMain reads it during
        // setup.
        app.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        DelaMain main = Robolectric.buildActivity(DelaMain.class).setup().get();
        // Both the pager and the app's page position are set to 0, so the launcher is on the
        // contacts page.
        main.pages.pager.setCurrentItem(0, false);
        main.pages.setPageToPos(0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The names on the contacts page, once they are the expected ones (or after 5 s). */
    private static List<String> contactsPage(DelaMain main, String... expected) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            names.clear();
            ContactsGridAdapter grid = main.getContactsPage().contactsAdapter;
            for (int k = 0; k < grid.getCount(); k++) if (grid.getItem(k) != null) names.add(grid.getItem(k).label);
            if (names.equals(Arrays.asList(expected))) break;
            Thread.sleep(25);
        }
        // Returns the last list seen even on timeout, so the caller's assertEquals shows the
        // actual names.
        return names;
    }

    /**
     * One contact on the test account with one mobile number.
     */
    private long addAnna() {
        long id = provider.addContact("Anna Berg", "me@example.com", "com.google");
        provider.addData(id, Phone.CONTENT_ITEM_TYPE, "+46 70 123 45 67", String.valueOf(Phone.TYPE_MOBILE));
        return id;
    }

    private String phonesOf(long contactId) {
        Cursor c = provider.rows("data", "mimetype = ? AND contact_id = ?", Phone.CONTENT_ITEM_TYPE, String.valueOf(contactId));
        // Each phone row's data1 is reduced to digits and followed by ';', in the order the
        // provider returns them; "+46 70 123 45 67" yields "46701234567;".
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(c.getString(c.getColumnIndex("data1")).replaceAll("[^0-9]", "")).append(';');
        c.close();
        return sb.toString();
    }

    /**
     * The latest dialog may be an AppCompat or a framework AlertDialog; either way the same button
     * constant is clicked and the main looper is run so its handler takes effect.
     */
    private static void clickDialogButton(int which) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else ((android.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editOpenedFromTheDetailsScreenSavesTheChangedNameAndNumber() throws Exception {
        long id = addAnna();
        DelaMain main = startLauncherOnContacts(app);
        waitForLoad();
        // Opens the details screen with the contact_id extra, as the app's openers do, then builds
        // it from the captured intent.
        ViewUtils.startActivityWithExtra(app, DelaContactDetailsActivity.class, "contact_id", String.valueOf(id));
        DelaContactDetailsActivity details = Robolectric.buildActivity(DelaContactDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The edit button starts the editor for a result; its intent is taken from that record.
        details.editButton.performClick();
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        DelaContactAddEditActivity editor = Robolectric.buildActivity(DelaContactAddEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        row(editor, ContactFieldType.DELA_CONTACT_STRUCTURED_NAME).valueText.setText("Anna Lund");
        row(editor, ContactFieldType.DELA_CONTACT_PHONE_NUMBER).valueText.setText("+46 70 999 88 77");
        editor.doneButton.performClick();
        waitForSave(editor);

        // One phone row with the new digits shows the old number was replaced, not added beside
        // the new one.
        assertEquals("46709998877;", phonesOf(id));
        assertTrue(editor.isFinishing());
        // The launcher's contacts page picks up the renamed contact through the app's own update
        // path.
        assertEquals(Arrays.asList("Anna Lund"), contactsPage(main, "Anna Lund"));
    }

    @Test
    public void starToggleThenBackAndSaveStarsTheContact() throws Exception {
        long id = addAnna();
        DelaContactAddEditActivity editor = openEditor(String.valueOf(id), null);

        ToggleButton star = editor.findViewById(R.id.dela_contact_add_edit_is_starred);
        // Toggling the star counts as an edit, so back asks whether to save; the positive button
        // saves.
        star.performClick();
        editor.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForSave(editor);

        Cursor c = provider.rows("contacts", "_id = ?", String.valueOf(id));
        c.moveToFirst();
        // The starred column of the contact row must be 1 after the save.
        assertEquals(1, c.getInt(c.getColumnIndex("starred")));
        c.close();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backAndSaveWithTheNameClearedShowsTheNameErrorAndKeepsTheEdits() throws Exception {
        long id = addAnna();
        DelaContactAddEditActivity editor = openEditor(String.valueOf(id), null);

        // With the name cleared, the star toggle below is the only other edit, so the save is
        // attempted and must be refused.
        row(editor, ContactFieldType.DELA_CONTACT_STRUCTURED_NAME).valueText.setText("");
        ((ToggleButton) editor.findViewById(R.id.dela_contact_add_edit_is_starred)).performClick();
        editor.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // A fixed wait instead of waitForSave, since contactChanged is not expected to clear when
        // the save is refused.
        Thread.sleep(200);

        android.app.AlertDialog error = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.dela_contact_name_must_be_non_empty_message),
                shadowOf(error).getMessage().toString());
        assertTrue(!editor.isFinishing());
        // The original number is still stored, so nothing was written.
        assertEquals("46701234567;", phonesOf(id));
    }

    @Test
    public void cancelConfirmedLeavesTheContactUnchanged() throws Exception {
        long id = addAnna();
        DelaContactAddEditActivity editor = openEditor(String.valueOf(id), null);

        row(editor, ContactFieldType.DELA_CONTACT_PHONE_NUMBER).valueText.setText("+46 70 999 88 77");
        // Cancel asks for confirmation; confirming must finish without writing the edited number.
        editor.cancelButton.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Thread.sleep(200);

        assertTrue(editor.isFinishing());
        assertEquals("46701234567;", phonesOf(id));
    }

    @Test
    public void insertOrEditWithAContactIdAddsThePhoneExtraToThatContact() throws Exception {
        long id = addAnna();
        waitForLoad();
        // A hand-built INSERT_OR_EDIT intent carrying both a contact_id and the standard phone
        // extra.
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        intent.putExtra("contact_id", String.valueOf(id));
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, "+46 70 555 00 11");
        DelaContactAddEditActivity editor = Robolectric.buildActivity(DelaContactAddEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        editor.doneButton.performClick();
        waitForSave(editor);

        // The extra's number is appended to the existing one: "46701234567;46705550011;".
        assertEquals("46701234567;46705550011;", phonesOf(id));
    }

    @Test
    public void newContactWithNumberIsSavedToTheAccount() throws Exception {
        DelaMain main = startLauncherOnContacts(app);
        // A null contact id with a number opens an empty new contact with the number prefilled.
        DelaContactAddEditActivity editor = openEditor(null, "+46 70 765 43 21");

        // Row 0 of a new contact is taken to be the name row.
        row(editor, 0).valueText.setText("Bo Ek");
        editor.doneButton.performClick();
        // Polled inline without running the main looper; the contacts page check below runs it.
        for (int i = 0; i < 200 && editor.contactChanged; i++) Thread.sleep(25);

        assertTrue(editor.isFinishing());
        Cursor contacts = provider.rows("contacts", null);
        // Exactly one contact exists, so the save created the contact once.
        assertEquals(1, contacts.getCount());
        contacts.moveToFirst();
        assertEquals("Bo Ek", contacts.getString(contacts.getColumnIndex("display_name")));
        contacts.close();
        Cursor raw = provider.rows("raw_contacts", null);
        raw.moveToFirst();
        // The raw contact belongs to the single registered account.
        assertEquals("me@example.com", raw.getString(raw.getColumnIndex("account_name")));
        raw.close();
        Cursor phones = provider.rows("data", "mimetype = ?", Phone.CONTENT_ITEM_TYPE);
        assertEquals(1, phones.getCount());
        phones.close();
        assertEquals(Arrays.asList("Bo Ek"), contactsPage(main, "Bo Ek"));
    }

    @Test
    public void doneWithoutANameShowsTheNameErrorAndSavesNothing() throws Exception {
        // Done on a new contact with a number but no name.
        DelaContactAddEditActivity editor = openEditor(null, "+46 70 765 43 21");

        editor.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives any background save time to start before checking that nothing was stored.
        Thread.sleep(200);

        android.app.AlertDialog error = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.dela_contact_name_must_be_non_empty_message),
                shadowOf(error).getMessage().toString());
        assertTrue(!editor.isFinishing());
        Cursor contacts = provider.rows("contacts", null);
        assertEquals(0, contacts.getCount());
        contacts.close();
    }

    @Test
    public void aNewIntentWhileOpenEditsTheContactItNames() throws Exception {
        long anna = addAnna();
        long bo = provider.addContact("Bo Ek", "me@example.com", "com.google");
        waitForLoad();
        // The first intent names the first contact; the second, delivered below, names the other.
        Intent first = new Intent("android.intent.action.INSERT_OR_EDIT").putExtra("contact_id", String.valueOf(anna));
        org.robolectric.android.controller.ActivityController<DelaContactAddEditActivity> controller =
                Robolectric.buildActivity(DelaContactAddEditActivity.class, first).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // a singleTop activity on top is paused for the new intent and then resumed
        controller.pause().newIntent(new Intent("android.intent.action.INSERT_OR_EDIT").putExtra("contact_id", String.valueOf(bo))).resume();
        shadowOf(Looper.getMainLooper()).idle();

        DelaContactAddEditActivity editor = controller.get();
        // The name field now holds the second contact's name, so the new intent reloaded the
        // editor.
        assertEquals("Bo Ek", row(editor, ContactFieldType.DELA_CONTACT_STRUCTURED_NAME).valueText.getText().toString());
        assertEquals(2, editor.tabLayout.getTabCount());
        row(editor, ContactFieldType.DELA_CONTACT_PHONE_NUMBER).valueText.setText("+46 70 555 00 11");
        editor.doneButton.performClick();
        waitForSave(editor);
        // Only the second contact got the new number; the first keeps its original one.
        assertEquals("46705550011;", phonesOf(bo));
        assertEquals("46701234567;", phonesOf(anna));
    }
}
