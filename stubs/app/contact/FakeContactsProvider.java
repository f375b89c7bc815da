package app.contact;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It starts empty and keeps its rows in an in-memory SQLite database: contacts,
 * raw_contacts, data (also as data/phones and data/emails, with the contact columns
 * times_contacted and phonetic_name that the contacts search reads) and deleted_contacts.
 * Inserting a raw contact makes its aggregate contact; a name row sets the contact's display name,
 * also when updated, and updating a data row makes its contact newer. Each insert, update and
 * delete notifies the URI written and the contacts (deleted contacts on delete), a batch at its end.
 */
public class FakeContactsProvider extends ContentProvider {

    public SQLiteDatabase db;
    /** Update times of new contacts, rising with each insert. */
    private long clock = System.currentTimeMillis();
    /** The URIs to notify at the end of the transaction being applied, or null outside one. */
    private Set<Uri> pending;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_uri TEXT,"
                + " photo_id INTEGER DEFAULT 0, times_contacted INTEGER DEFAULT 0,"
                + " contact_last_updated_timestamp INTEGER DEFAULT 1, starred INTEGER DEFAULT 0,"
                + " custom_ringtone TEXT, contact_presence INTEGER DEFAULT 0, contact_status TEXT,"
                + " contact_status_label TEXT, contact_status_res_package TEXT, contact_status_icon INTEGER DEFAULT 0,"
                + " in_visible_group INTEGER DEFAULT 1, lookup TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT, starred INTEGER DEFAULT 0)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY,"
                + " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT,"
                + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0, phonetic_name TEXT");
        for (int i = 1; i <= 15; i++) data.append(", data").append(i).append(" TEXT");
        db.execSQL(data.append(")").toString());
        db.execSQL("CREATE TABLE deleted_contacts (contact_id INTEGER, contact_deleted_timestamp INTEGER)");
        return true;
    }

    /** Adds a contact with one raw contact of the given account and its name row, in one transaction; returns its id. */
    public long addContact(String name, String accountName, String accountType) {
        pending = new LinkedHashSet<>();
        ContentValues raw = new ContentValues();
        raw.put("account_name", accountName);
        raw.put("account_type", accountType);
        long rawId = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues row = new ContentValues();
        row.put("raw_contact_id", rawId);
        row.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        row.put("data1", name);
        insert(ContactsContract.Data.CONTENT_URI, row);
        endTransaction();
        return contactOf(rawId);
    }

    /** Adds a data row (data1, data2, ...) of the given mime type to the contact's raw contact. */
    public void addData(long contactId, String mimeType, String... values) {
        Cursor c = db.rawQuery("SELECT _id FROM raw_contacts WHERE contact_id = ?", new String[]{String.valueOf(contactId)});
        c.moveToFirst();
        ContentValues row = new ContentValues();
        row.put("raw_contact_id", c.getLong(0));
        c.close();
        row.put("mimetype", mimeType);
        for (int i = 0; i < values.length; i++) row.put("data" + (i + 1), values[i]);
        insert(ContactsContract.Data.CONTENT_URI, row);
    }

    public long contactOf(long rawId) {
        Cursor c = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = ?", new String[]{String.valueOf(rawId)});
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        return id;
    }

    /** The rows of a table matching the selection, as a cursor the test closes. */
    public Cursor rows(String table, String selection, String... args) {
        return db.query(table, null, selection, args, null, null, "_id");
    }

    private String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.get(0);
    }

    private String where(Uri uri, String selection, String[] args, String[][] outArgs) {
        List<String> seg = uri.getPathSegments();
        String extra = null;
        String extraArg = null;
        if (seg.size() > 1) {
            // Here data/phones and data/emails read the data table alone, so contact columns such
            // as display_name are missing, though the contacts provider joins them in.
            if (seg.get(0).equals("data") && seg.get(1).equals("phones")) {
                extra = "mimetype = ?";
                extraArg = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            } else if (seg.get(0).equals("data") && seg.get(1).equals("emails")) {
                extra = "mimetype = ?";
                extraArg = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            } else if (seg.get(0).equals("contacts") && seg.get(1).equals("lookup")) {
                extra = "lookup = ?";
                extraArg = seg.get(2);
            } else {
                extra = "_id = ?";
                extraArg = seg.get(1);
            }
        }
        String[] a = args == null ? new String[0] : args;
        if (extra == null) {
            outArgs[0] = args;
            return selection;
        }
        String[] all = new String[a.length + 1];
        System.arraycopy(a, 0, all, 0, a.length);
        all[a.length] = extraArg;
        outArgs[0] = all;
        return selection == null ? extra : "(" + selection + ") AND " + extra;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[][] args = new String[1][];
        String sel = where(uri, selection, selectionArgs, args);
        return db.query(table(uri), projection, sel, args[0], null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues v = new ContentValues(values);
        // Here each raw contact gets a new contact of its own; the contacts provider may instead
        // join it to an existing contact by aggregation.
        if (table.equals("raw_contacts")) {
            ContentValues contact = new ContentValues();
            contact.put("starred", v.getAsInteger("starred") == null ? 0 : v.getAsInteger("starred"));
            contact.put("contact_last_updated_timestamp", ++clock);
            long contactId = db.insert("contacts", null, contact);
            contact.clear();
            contact.put("lookup", "lookup" + contactId);
            db.update("contacts", contact, "_id = ?", new String[]{String.valueOf(contactId)});
            v.put("contact_id", contactId);
        } else if (table.equals("data")) {
            long contactId = contactOf(v.getAsLong("raw_contact_id"));
            v.put("contact_id", contactId);
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString("mimetype"))) {
                ContentValues contact = new ContentValues();
                contact.put("display_name", v.getAsString("data1"));
                db.update("contacts", contact, "_id = ?", new String[]{String.valueOf(contactId)});
            }
        }
        long id = db.insert(table, null, v);
        notifyChange(uri, ContactsContract.Contacts.CONTENT_URI);
        return ContentUris.withAppendedId(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, table), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[][] args = new String[1][];
        String sel = where(uri, selection, selectionArgs, args);
        String table = table(uri);
        if (table.equals("contacts")) {
            Cursor c = db.query("contacts", new String[]{"_id"}, sel, args[0], null, null, null);
            while (c.moveToNext()) {
                String id = c.getString(0);
                db.delete("data", "contact_id = ?", new String[]{id});
                db.delete("raw_contacts", "contact_id = ?", new String[]{id});
                ContentValues gone = new ContentValues();
                gone.put("contact_id", id);
                gone.put("contact_deleted_timestamp", System.currentTimeMillis());
                db.insert("deleted_contacts", null, gone);
            }
            c.close();
        }
        int count = db.delete(table, sel, args[0]);
        notifyChange(uri, ContactsContract.DeletedContacts.CONTENT_URI);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[][] args = new String[1][];
        String sel = where(uri, selection, selectionArgs, args);
        List<String> rows = new ArrayList<>();
        if (table(uri).equals("data")) {
            Cursor c = db.query("data", new String[]{"_id"}, sel, args[0], null, null, null);
            while (c.moveToNext()) rows.add(c.getString(0));
            c.close();
        }
        int count = db.update(table(uri), values, sel, args[0]);
        // the contact of each row written is updated now, and a name row sets its display name
        for (String row : rows) {
            db.execSQL("UPDATE contacts SET contact_last_updated_timestamp = ? WHERE _id ="
                    + " (SELECT contact_id FROM data WHERE _id = ?)", new Object[]{++clock, row});
            db.execSQL("UPDATE contacts SET display_name = (SELECT data1 FROM data WHERE _id = ?) WHERE _id ="
                    + " (SELECT contact_id FROM data WHERE _id = ? AND mimetype = ?)",
                    new Object[]{row, row, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
        }
        notifyChange(uri, ContactsContract.Contacts.CONTENT_URI);
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Here operations are applied one by one with no rollback, while the contacts provider
        // applies a batch as one transaction. Observers are still told when an operation fails.
        pending = new LinkedHashSet<>();
        try {
            return super.applyBatch(operations);
        } finally {
            endTransaction();
        }
    }

    /**
     * As the contacts provider does, tells the observers of the URI written and of the contacts (or
     * deleted contacts); within a transaction (a batch), once at its end.
     */
    private void notifyChange(Uri uri, Uri contacts) {
        boolean alone = pending == null;
        if (alone) pending = new LinkedHashSet<>();
        pending.add(uri);
        pending.add(contacts);
        if (alone) endTransaction();
    }

    private void endTransaction() {
        Set<Uri> uris = pending;
        pending = null;
        for (Uri u : uris) getContext().getContentResolver().notifyChange(u, null);
    }
}
