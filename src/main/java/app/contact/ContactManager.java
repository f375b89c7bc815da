/*
 * Keeps an in-memory copy of the device contacts provider and writes edits back to it. A single
 * shared instance is created through getInstance. It registers content observers, builds an
 * ordered list of contact accounts and runs the first load on a background thread. loadContact
 * reads aggregate contacts through loadContacts and merges them into three lookup maps keyed by
 * name, contact id and normalized number; syncBatches then fills each contact's fields from the
 * Data table, 50 contacts at a time. Each field value carries an account index, which is the
 * account's position in the accounts list, so accounts are only ever appended. Edits go from
 * saveContact or deleteContact into applyChanges, which turns them into ContentProviderOperation
 * batches, and syncPhoto writes the starred flag and the photo.
 */
package app.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncAdapterType;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import app.common.BackgroundWorker;
import events.ObserverRegistry;
import com.mirolix.delanotifications.NotificationType;
import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.ActionState;
import app.data.ColumnValues;
import app.db.DelaConstants;
import app.ui2.HomeRefreshRunnable;
import app.util2.Analytics;
import app.util2.BitmapEncoder;
import app.util2.DateUtils;
import app.util2.PermissionUtils;
import app.util2.PhoneUtils;
import app.util2.StringUtils;

public class ContactManager extends BackgroundWorker {

    /**
     * Set by the first getInstance call and then initialized; every later call returns it and
     * ignores its own context argument.
     */
    public static ContactManager instance;
    /**
     * Shared across instances: init starts the loader thread only while this is false, and
     * loadContact sets it on entry and clears it on every exit path.
     */
    public static boolean syncing;
    /**
     * Context given to the constructor; every provider query, resource lookup and account query
     * goes through it.
     */
    public Context context = null;
    /**
     * Contacts keyed by display name in sorted order, so getContacts returns them by name. A
     * second contact with the same name replaces the first under that key.
     */
    public final ConcurrentSkipListMap<String, ContactEntry> contactsByName = new ConcurrentSkipListMap<>();
    /**
     * One key per contact id of an entry, so an entry merged from several aggregate contacts can
     * be reached through any of its ids; syncBatches and the field loaders resolve provider rows
     * through this map.
     */
    public final ConcurrentHashMap<String, ContactEntry> contactsById = new ConcurrentHashMap<String,ContactEntry>();
    /**
     * Keys are PhoneUtils.normalizeNumber of each phone value, written by updateNumberIndex, so
     * getContactByNumber only matches numbers given in that same normalized form.
     */
    public final ConcurrentHashMap<String, ContactEntry> contactsByNumber = new ConcurrentHashMap<String,ContactEntry>();
    /**
     * False until the first loadContact completes; after that, loadContacts switches from the full
     * visible-group query to the changed-since query.
     */
    public boolean initialized = false;
    /**
     * Newest contact_last_updated_timestamp seen so far; the incremental query asks for rows
     * strictly newer than this.
     */
    public long lastQueryTime = 0;
    /**
     * API level read once; registerObservers compares it with 18 before watching deleted contacts.
     */
    public final int sdkVersion = Build.VERSION.SDK_INT;
    public long syncTimestamp = 0;
    /**
     * Set only when the deleted-contacts observer is registered.
     */
    public boolean observing = false;
    /**
     * Accounts in the order they were found. A field value stores its position in this list as the
     * account index, so entries are only appended and never reordered.
     */
    public final ArrayList<KeyPair> accounts = new ArrayList<>();
    /**
     * Position of the built-in local account; -1 until init sets it.
     */
    public int localAccountIndex = -1;
    /**
     * Account that holds the most contact ids, set by computePrimaryAccount after the first load;
     * -1 until then.
     */
    public int primaryAccountIndex = -1;
    /**
     * Maps KeyPair.joinKey(name, type) to the position in accounts. It gives constant-time index
     * lookups and lets addAccount detect duplicates.
     */
    public final HashMap<String,Integer> accountIndexByKey = new HashMap<>();
    /**
     * Second-chance lookup for getContactById: an id missing from contactsById is mapped here to
     * another id that is tried once.
     */
    public final HashMap<String,String> aliases = new HashMap<>();
    /**
     * True when a load finished while no home screen could be refreshed; notifyLoaded applies the
     * data later and clears it.
     */
    public boolean needsReload = false;
    /**
     * Cached permission result; only ensurePermission and init set it, and neither sets it back to
     * false.
     */
    public boolean contactsPermitted = false;
    /**
     * Guards the one-time HomeScreenManager.getContactsModel call on the loader thread.
     */
    public boolean setupDone = false;
    public boolean batchInProgress = false;
    /**
     * Cleared at the start of each loadContact.
     */
    public boolean refreshing = false;
    /**
     * Time in milliseconds of the last frequent-contacts query. A load that found changes resets
     * it to 0, so the next getFrequentContacts call queries again.
     */
    public long lastRecentQuery = 0;
    /**
     * Cached frequent contacts. loadContacts sets it to null for each named contact it reads,
     * which forces a rebuild on the next request.
     */
    public ArrayList<LauncherEntity> recentContacts = null;


    /**
     * Stores the context only; init must be called separately, which getInstance does.
     */
    public ContactManager(Context context) {

        this.context = context;

    }
    /**
     * Lazily creates the shared manager with the first caller's context and runs init once. There
     * is no locking, so two threads calling this at the same moment could each build one.
     */
    public static ContactManager getInstance(Context context) {

        if (instance == null) {
            instance = new ContactManager(context);
            instance.init(context);
        }
        return instance;

    }

    /**
     * Watches the contacts, phone and generic data tables with descendants, passing 3 to each
     * observer, and from API 18 also the deleted-contacts table, passing 4. Observers are
     * registered on each call, so calling it twice registers duplicates.
     */
    public void registerObservers() {

        ContactChangeObserver observer = new ContactChangeObserver(null, this, 3);
        this.context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);

        ContactChangeObserver observer0 = new ContactChangeObserver(null, this, 3);
        this.context.getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, observer0);

        ContactChangeObserver observer1 = new ContactChangeObserver(null, this, 3);
        this.context.getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, true, observer1);

        // Deleted contacts are only indexed since API 18
        if (this.sdkVersion >= 18) {

            observing = true;
            ContactChangeObserver observer2 = new ContactChangeObserver(null, this, 4);
            this.context.getContentResolver().registerContentObserver(ContactsContract.DeletedContacts.CONTENT_URI, true, observer2);

        }
    }

    /**
     * Runs once from getInstance. It registers observers if permission is already granted, creates
     * the local account, marks it disabled and hidden, caches the network country code, and then
     * starts a thread for the first loadContact unless a load is already flagged as running.
     */
    public final void init(final Context context) {

        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();

        // Without permission no observers are registered here and contactsPermitted stays false;
        // ensurePermission can set the flag later, but this method does not register observers
        // again.
        if (PermissionUtils.hasContactsPermission(context)) {

            // register observers for contacts
            this.registerObservers();

            this.contactsPermitted = true;

        }

        // Name and type of the local account are the same localized string, so its key is that
        // string joined with itself.
        String flattenedName = this.context.getResources().getString(R.string.generic_local_account_name);

        // create "local" account
        this.addAccount(flattenedName, flattenedName);
        String key = KeyPair.joinKey(flattenedName, flattenedName);
        // On a fresh manager the local account is the first one added, so the lookup yields 0; the
        // fallback also gives 0 if the key is missing.
        Integer index = this.accountIndexByKey.get(key);

        if (index != null) {

            this.localAccountIndex = index;

        } else {

            this.localAccountIndex = 0;

        }

        // The local account ends up disabled and not visible, so syncSuperPrimary, which only
        // looks at enabled accounts, skips it.
        KeyPair account = this.accounts.get(this.localAccountIndex);

        account.enabled = false;
        account.enabled = false;
        account.visible = false;

        // Fills the shared PhoneUtils.countryIso only when nothing has set it yet, so the first
        // manager decides the value.
        if (PhoneUtils.countryIso == null) {

            PhoneUtils.countryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();

            context.getResources().getConfiguration().locale.getCountry();

        }

        // The shared flag is set before the thread starts, so a second init call made during a
        // running load does not start another loader; loadContact clears it when it finishes.
        if (!syncing) {

            syncing = true;

            // Loading runs many provider queries, so it is moved off the calling thread.
            Thread thread = new Thread(new Runnable() {

                @Override public void run() {

                    if (context != null) {

                        // execute this outside UI thread
                        if (!setupDone) {

                            HomeScreenManager.getContactsModel();

                            setupDone = true;

                        }

                        // load contacts only once
                        if (!initialized) {

                            DateUtils.getCurrentTime();

                            // A null lookup key makes this a full load of every contact in a
                            // visible group, because initialized is still false.
                            loadContact(null);

                            DateUtils.getCurrentTime();

                        }
                    }
                }
            });

            // If the thread cannot start, a fatal error event with code 20 is logged and syncing
            // stays true, so later init calls do not start a loader either.
            try {

                thread.start();

            } catch (Exception ex) {

                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);

            }
        }
    }

    /**
     * Returns the account at that position, or null for a negative index or one past the end.
     */
    public KeyPair getAccount(int index) {

        if (index >= 0 && index < this.accounts.size()) {

            KeyPair result = this.accounts.get(index);

            return result;
        }

        return null;
    }
    /**
     * Position of the account with this name and type. An unknown pair also yields 0, the index of
     * the local account on a fresh manager, so callers cannot tell a miss from account 0.
     */
    public int getAccountIndex(String name, String type) {

        if (this.hasAccount(name, type)) {

            String key = KeyPair.joinKey(name, type);
            Integer index = this.accountIndexByKey.get(key);

            if (index != null) {

                return index.intValue();
            }
        }

        // 0 is the default/local account
        return 0;
    }
    /**
     * Returns a new list holding a snapshot of contactsByName values in ascending name order;
     * changing the list does not touch the map.
     */
    public ArrayList<ContactEntry> getContacts() {

        System.currentTimeMillis();
        this.contactsByName.size();

        ArrayList<ContactEntry> result = new ArrayList<>();
        result.addAll(this.contactsByName.values());

        System.currentTimeMillis();
        result.size();

        return result;

    }

    /**
     * Tries a direct lookup first, then the alias of the id. Any exception from the map is turned
     * into null; a null id makes ConcurrentHashMap throw, so it also yields null.
     */
    public ContactEntry getContactById(String id) {

        ContactEntry result;

        try {

            if (this.contactsById.containsKey(id)) {

                result = this.contactsById.get(id);

            } else {

                result = null;

            }
        } catch (Exception ex) {

            result = null;
        }

        // if result not found, check our alias index
        if (result == null) {

            String alias = null;

            if (this.aliases.containsKey(id)) {

                alias = this.aliases.get(id);

            }

            // The alias is followed only one step and only if it is itself a key of contactsById.
            try {

                if (alias != null && this.contactsById.containsKey(alias)) {

                    return this.contactsById.get(alias);

                }
            } catch (Exception ex) {

                return null;
            }
        }

        return result;

    }
    /**
     * The number must already be normalized the way updateNumberIndex stores keys; a null number
     * throws from ConcurrentHashMap.containsKey.
     */
    public ContactEntry getContactByNumber(String number) {

        ContactEntry result = null;

        if (this.contactsByNumber.containsKey(number)) {

            result = this.contactsByNumber.get(number);

        }

        return result;
    }

    /**
     * Applies contacts that were loaded while no launcher screen was shown (needsReload) to the
     * home screen of the given activity.
     */
    public void notifyLoaded(DelaMain main) {

        if (main == null || !this.needsReload) {

            return;
        }

        HomeScreenManager homescreen = HomeScreenManager.getInstance();

        if (homescreen != null) {

            // needsReload is cleared only after loadItems ran on an existing home screen, so when
            // no instance exists a later call tries again.
            homescreen.loadItems(main, true);
            this.needsReload = false;

        }
    }

    /**
     * Prefers the primary account, then the local one, then 0. Example: primary -1 and local 0
     * give 0, and primary 2 gives 2 whatever local is.
     */
    public int getDefaultAccountIndex() {

        int index = this.primaryAccountIndex;

        if (index == -1) {

            index = this.localAccountIndex;

        }

        return (index == -1) ? 0 : index;
    }

    /**
     * Updates number-index keys only for the entry's dirty phone fields with a non-empty value.
     * remove drops each key, upsert maps it to this entry, and both together re-point it. Phone
     * fields that are not dirty keep whatever mapping they had.
     */
    public final void updateNumberIndex(ContactEntry entry, boolean remove, boolean upsert) {

        ColumnValues.ContactFieldType type = ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER;

        ArrayList<ContactAttribute> attribs = new ArrayList<>();

        for (int i = 0, count = entry.fields.size(); i < count; i++) {

            ContactAttribute attrib = entry.fields.getEntry(i);

            if (attrib != null && attrib.dirty && attrib.type == type) {

                attribs.add(attrib);

            }
        }

        if (attribs.size() > 0) {

            for (int i = 0; i < attribs.size(); i++) {

                ContactAttribute attrib = attribs.get(i);

                if (!TextUtils.isEmpty(attrib.value)) {

                    // The key is the normalized number, the same form syncBatches stores as the
                    // phone field value.
                    String key = PhoneUtils.normalizeNumber(attrib.value);

                    if (remove) {

                        // The key is removed whichever entry it points to, so a number shared by
                        // two contacts is dropped for both.
                        this.contactsByNumber.remove(key);

                    }

                    if (upsert) {

                        this.contactsByNumber.put(key, entry);

                    }
                }
            }
        }
    }

    /**
     * Adds a phone field whose label and phone type both come from the first element of
     * DelaConstants.shortcutColumnIndexes, tagged with the default account index.
     */
    public void addDefaultNumber(Context context, ContactEntry entry, String number) {

        ColumnValues.ContactFieldType type = ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER;
        int[] phoneTypes = DelaConstants.shortcutColumnIndexes;

        String label = ContactAttribute.getTypeLabel(context, type, phoneTypes[0], "", phoneTypes[0]);
        int accountIndex = this.getDefaultAccountIndex();
        int phoneType = phoneTypes[0];

        entry.fields.addEntry(number, label, phoneType, type, "MirolixDefault", null, false, this, accountIndex, true);
    }

    /**
     * Builds a new entry together with its launcher item of type 3. A local entry is flagged
     * localOnly, which saveContact treats as not yet in the provider, and it gets a default phone
     * field when a number is given.
     */
    public ContactEntry createContact(Context context, boolean local, String number) {

        ContactEntry entry = new ContactEntry();
        LauncherEntity account = entry.account = new LauncherEntity(3, null, entry, null, this.context, true, null, 0L);

        // A linkedId other than -1 is copied to the launcher item as its row id.
        int linkedId = entry.linkedId;

        if (linkedId != -1) {

            account.rowId = linkedId;

        }

        if (local) {

            entry.localOnly = true;

            if (!TextUtils.isEmpty(number)) {

                this.addDefaultNumber(context, entry, number);

            }
        }

        return entry;
    }

    /**
     * Writes an edited contact to the provider. First it takes the raw contact id for account ext
     * from the first unchanged field that has a value tagged with ext. An unsynced local-only
     * entry gets a new raw contact with account, starred flag and display name, and its other
     * fields are written through applyChanges against the new raw id; an existing contact goes
     * straight to applyChanges. The result is true only when the entry was already synced, when
     * the insert returned no usable ids, or when the final syncPhoto call succeeds.
     */
    public boolean saveContact(DelaContactAddEditActivity activity, ContactEntry entry, ArrayList<FieldLabelSelector> newFields, int ext, boolean refreshIndex) {

        // add new/delete
        this.batchInProgress = true;

        String newRawContactId = null;
        String rawContactId = null;

        // find the raw contact of the selected account among the unchanged fields
        for (int i = 0; i < newFields.size(); i++) {

            FieldLabelSelector field = newFields.get(i);

            ContactAttribute entry1 = field.entry;

            if (!field.changed) {

                ArrayList<LabeledValue> list = entry1.getValueList();

                for (int k = 0; k < list.size(); k++) {

                    LabeledValue v = list.get(k);

                    // ext is an account index; a matching value holds the raw contact id stored
                    // for that account.
                    if (v.type == ext) {

                        rawContactId = v.value;
                        break;
                    }
                }
            }

            // Stops at the first field that produced an id for ext.
            if (!TextUtils.isEmpty(rawContactId)) {

                break;
            }
        }

        // entry is checked only here because the scan above reads newFields alone.
        if (entry == null) {

            return false;
        }

        boolean result;

        // a contact that does not exist in the provider yet
        if (entry.localOnly) {

            // can only sync to a valid account
            if (ext < this.accounts.size()) {

                if (entry.synced) {

                    result = true;

                } else {

                    // KeyPair.label holds the account name and value holds the type, matching the
                    // order addAccount passes them in.
                    String name = this.accounts.get(ext).label;
                    String type = this.accounts.get(ext).value;

                    ContentResolver cr = this.context.getContentResolver();

                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();

                    int starred = (entry.favorite) ? (1) : (0);

                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI);

                    builder.withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_NAME, name);
                    builder.withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE, type);
                    builder.withValue(android.provider.ContactsContract.RawContacts.STARRED, starred);

                    // The raw contact insert is operation 0 of the batch; the name insert refers
                    // back to it, so both are applied together.
                    ops.add(builder.build());

                    // raw contact details
                    ContentProviderOperation.Builder nameBuilder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI);

                    // Back reference 0 fills RAW_CONTACT_ID with the id produced by the first
                    // operation.
                    nameBuilder.withValueBackReference(android.provider.ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
                    nameBuilder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    nameBuilder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, entry.name);

                    ops.add(nameBuilder.build());

                    try {

                        ContentProviderResult[] cpResults = cr.applyBatch(ContactsContract.AUTHORITY, ops);
                        String[] keyPairs;
                        String newContactId;

                        // cpResults[0] is the URI of the new raw contact. getContactIdFromUri
                        // returns its aggregate contact id and the raw id taken from the URI, and
                        // both must be non-empty before any field is written.
                        if (cpResults != null && cpResults.length > 0
                                && !TextUtils.isEmpty((keyPairs = this.getContactIdFromUri(cpResults[0].uri))[0])
                                && !TextUtils.isEmpty(keyPairs[1])) {

                            newContactId = keyPairs[0];
                            newRawContactId = keyPairs[1];

                            int defaultIndex = ContactHelper.NONE_VALUE;

                            // the name was already inserted with the raw contact
                            ArrayList<FieldLabelSelector> fields = new ArrayList<>();

                            for (int i = 0; i < newFields.size(); i++) {

                                FieldLabelSelector field = newFields.get(i);

                                if (!ContactAttribute.isStructuredName(field.entry)) {

                                    fields.add(field);

                                }
                            }

                            // The new aggregate id is added to the entry before its fields are
                            // written.
                            entry.addEntry(newContactId, this, 0, false);

                            // apply changes using our internal method
                            this.applyChanges(activity, entry, fields, ext, newRawContactId);

                            result = false;

                        } else {

                            newContactId = null;
                            result = true;

                        }

                        // A photo is written only when the insert gave both ids and the entry has
                        // a photo key. translate is false, so the starred flag already set on the
                        // raw contact is not updated a second time.
                        if (!TextUtils.isEmpty(newRawContactId) && !TextUtils.isEmpty(newContactId) && entry.lookupKey != null) {

                            this.syncPhoto(entry, newRawContactId, false, true);

                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();

                        result = false;
                    }
                }
            } else {

                // An ext outside the account list leaves no account to create the raw contact in,
                // so nothing is written.
                result = false;

            }

        } else {

            // delta change or already existing contact
            this.applyChanges(activity, entry, newFields, ext, rawContactId);

            result = false;

        }

        // attempt to update/change user photo
        if (refreshIndex && entry.needsSave) {

            // The result is replaced by syncPhoto's outcome, which uses the raw id found by the
            // field scan.
            result = this.syncPhoto(entry, rawContactId, true, true);

            LauncherEntity folder = entry.account;

            // Only a launcher item placed on the home screen is refreshed; the refresh uses the
            // home screen activity when this manager has no context.
            if (folder != null && folder.isPlaced()) {

                ArrayList<LauncherEntity> folderList = new ArrayList<>();

                folderList.add(folder);

                // refresh this contact only
                Context context = this.context;

                ActionState.refreshAsync((context == null) ? (HomeScreenManager.activity) : (context), folderList);

            }
        }

        // Reset on every path that gets past the null check.
        this.batchInProgress = false;

        return result;

    }

    /**
     * Deletes the aggregate contacts whose ids in entry.phoneEntries are tagged with account
     * select; when none match, it uses the first id tagged with account 0. Before deleting, every
     * unchanged field is flagged so that applyChanges removes its data rows for that account.
     * Returns true if at least one lookup URI was deleted.
     */
    public boolean deleteContact(DelaContactAddEditActivity activity, ContactEntry entry, int select) {

        String[] keys;

        AccountValueList phoneNumber = entry.phoneEntries;

        if (phoneNumber != null) {

            ArrayList<LabeledValue> list = (ArrayList<LabeledValue>) phoneNumber.items;

            if (list.size() > 0) {

                // Example: ids tagged [0, 2, 2] with select 2 give count 2 and both ids; with
                // select 5 the count is 0 and the account-0 fallback below is used.
                int count = 0;

                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).type == select) {

                        count++;
                    }
                }

                // With no id for select, at most one id is used: the first tagged with account 0.
                if (count == 0) {

                    // fall back to the default account
                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).type == 0) {

                            count++;
                            break;
                        }
                    }

                    if (count <= 0) {

                        keys = null;

                    } else {

                        // count is 1 here because the fallback loop stops at its first match.
                        keys = new String[count];

                        for (int i = 0; i < list.size(); i++) {

                            if (list.get(i).type == 0) {

                                keys[0] = list.get(i).value;
                                break;
                            }
                        }
                    }
                } else if (count <= 0) {

                    keys = null;

                } else {

                    keys = new String[count];

                    int start = 0;

                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).type == select) {

                            keys[start] = list.get(i).value;
                            start++;

                        }
                    }
                }
            } else {

                keys = null;

            }
        } else {

            keys = null;

        }

        ContentResolver cr = this.context.getContentResolver();

        // With no ids, nothing is changed in the provider and false is returned.
        if (keys != null && keys.length != 0) {

            int size = keys.length;

            // get entries that have not been modified and set to delete
            ArrayList<FieldLabelSelector> fields = ContactHelper.buildFieldSelectors(entry, this.context, null);

            if (fields.size() > 0) {

                for (int i = 0; i < fields.size(); i++) {

                    FieldLabelSelector field = fields.get(i);

                    // Setting fieldChanged and numberChanged while changed stays false makes
                    // isPendingLocalUpdate true for a contact that is not local-only, so
                    // applyChanges issues a delete for each of these rows.
                    if (!field.changed) {

                        field.fieldChanged = true;
                        field.numberChanged = true;

                    }
                }

                // rawContactId is null here; applyChanges only needs it for inserts, and these
                // fields produce deletes.
                this.applyChanges(activity, entry, fields, select, null);
            }

            boolean result = false;

            for (int i = 0; i < size; i++) {

                String[] parms = new String[]{ keys[i] };
                // The contact is looked up by _id to get its lookup key; the delete then goes
                // through the lookup URI built from that key.
                Cursor cursor1 = cr.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = ? ", parms, null);

                if (cursor1 != null && cursor1.getCount() > 0) {

                    Uri contactUri = null;

                    // With several rows the last row's lookup key wins; a failed read keeps the
                    // URI from the row before.
                    while (cursor1.moveToNext()) {

                        try {

                            String lookupKey = cursor1.getString(cursor1.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));

                            contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);

                        } catch (Exception ex) {

                            Arrays.toString(ex.getStackTrace());
                        }
                    }

                    // The cursor is closed here and then set to null, so the check after this
                    // block does not close it twice.
                    cursor1.close();

                    if (contactUri != null && cr.delete(contactUri, null, null) > 0) {

                        cursor1 = null;
                        result = true;

                    } else {

                        cursor1 = null;

                    }
                }

                // Only a query that returned zero rows reaches this point with an open cursor.
                if (cursor1 != null) {

                    cursor1.close();
                }
            }

            return result;
        }

        return false;
    }
    /**
     * Turns edited fields into provider operations. Phone, email, website, note and IM fields are
     * written value by value. Name, organization and address are only flagged in the first pass
     * and later written as one row built from consecutive fields. Per value: insert when the entry
     * is local-only or the field changed, which needs rawContactId; delete for an unchanged field
     * with numberChanged on a provider contact; update otherwise. Values of another account are
     * skipped unless ext is -1 or the value is an insert. Each batch is applied on its own,
     * failures are only printed, and false is returned on every path.
     */
    public boolean applyChanges(DelaContactAddEditActivity activity, ContactEntry entry, ArrayList<FieldLabelSelector> newFields, int ext, String rawContactId) {

        boolean result = false;
        boolean hasName = false;
        boolean hasOrganization = false;
        boolean hasAddress = false;

        for (int i = 0; i < newFields.size(); i++) {

            FieldLabelSelector field = newFields.get(i);

            ContactAttribute entry1 = field.entry;

            boolean changed = field.changed;

            // A field that is both changed and numberChanged produces no operation at all;
            // isReadyToPush reports this same state for each value.
            if (changed && field.numberChanged) {

                continue;
            }

            // Only fields flagged fieldChanged produce operations.
            if (!field.fieldChanged) {

                continue;
            }

            // only allow empty change for delete case
            if (entry.localOnly && changed && TextUtils.isEmpty(entry1.value)) {

                continue;
            }

            // Name, organization and address only set flags here, because their parts lie in
            // several consecutive fields and are written together after the loop.
            switch (entry1.type) {

                case DELA_CONTACT_PHONE_NUMBER: {

                    ContentResolver resolver = this.context.getContentResolver();

                    ArrayList<LabeledValue> list = entry1.getValueList();

                    if (list == null) {

                        break;
                    }

                    // handles one to many fields
                    for (int k = 0; k < list.size(); k++) {

                        LabeledValue v = list.get(k);

                        // The three checks depend on the entry and field only, not on v, so every
                        // value of the field gets the same mode.
                        boolean newEntry = this.canInsertEntry(entry, field);
                        boolean deleteEntry = this.isPendingLocalUpdate(entry, field);
                        boolean entryDeleted = this.isReadyToPush(field);
                        // Example: for a provider contact, changed=false with numberChanged=false
                        // gives update, changed=true gives insert, and changed=false with
                        // numberChanged=true gives delete.
                        boolean update = !entry.localOnly && !newEntry && !deleteEntry && !entryDeleted;

                        // a new entry needs a raw contact to attach to
                        if (newEntry && TextUtils.isEmpty(rawContactId)) {

                            entryDeleted = true;
                        }

                        if (newEntry && TextUtils.isEmpty(rawContactId)) {

                            entryDeleted = true;

                        }

                        // filter based on account index if set
                        if ((ext == -1 || newEntry || v.type == ext) && !entryDeleted) {

                            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                            String dataId = v.dataId;
                            String selectionClause;
                            String[] selectionArgs;

                            // An insert needs no selection. Updates and deletes match on mime type
                            // and on v.value, the raw contact id the value carries, and also on
                            // the data row id when it is known, so only that one row is touched.
                            if (!update && !deleteEntry) {

                                selectionClause = null;
                                selectionArgs = null;

                            } else if (!TextUtils.isEmpty(dataId)) {

                                selectionArgs = new String[]{ "vnd.android.cursor.item/phone_v2", v.value, dataId };
                                selectionClause = "mimetype = ? AND raw_contact_id = ? AND _id = ? ";

                            } else {

                                selectionArgs = new String[]{ "vnd.android.cursor.item/phone_v2", v.value };
                                selectionClause = "mimetype = ? AND raw_contact_id = ? ";

                            }

                            if (update) {

                                // Number, type and label are written by three updates with the
                                // same selection; they go into one batch.
                                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, entry1.value)
                                        .build());

                                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, Integer.valueOf(entry1.subtype))
                                        .build());

                                // a custom label is only kept for the custom type
                                String label = (entry1.subtype != 0) ? ("") : (entry1.label);

                                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, label)
                                        .build());

                            } else if (deleteEntry) {

                                operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .build());

                            } else if (newEntry) {

                                // Type 0 is the custom type of the platform phone and email kinds,
                                // so a label is stored only for it.
                                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, entry1.value)
                                        .withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2")
                                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, entry1.subtype);

                                if (entry1.subtype == 0) {

                                    builder = builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, entry1.label);

                                }

                                operations.add(builder.build());
                            }

                            try {

                                // Each value gets its own batch; a failure is printed and the loop
                                // goes on to the next value.
                                resolver.applyBatch(ContactsContract.AUTHORITY, operations);

                            } catch (Exception ex) {

                                ex.printStackTrace();
                            }
                        }
                    }

                    break;
                }

                // Same flow as the phone case, writing Email.DATA, TYPE and LABEL against the
                // email mime type.
                case DELA_CONTACT_EMAIL: {

                    ContentResolver resolver = this.context.getContentResolver();

                    ArrayList<LabeledValue> list = entry1.getValueList();

                    if (list == null) {

                        break;
                    }

                    // handles one to many fields
                    for (int k = 0; k < list.size(); k++) {

                        LabeledValue v = list.get(k);

                        boolean newEntry = this.canInsertEntry(entry, field);
                        boolean deleteEntry = this.isPendingLocalUpdate(entry, field);
                        boolean entryDeleted = this.isReadyToPush(field);
                        boolean update = !entry.localOnly && !newEntry && !deleteEntry && !entryDeleted;

                        // a new entry needs a raw contact to attach to
                        if (newEntry && TextUtils.isEmpty(rawContactId)) {

                            entryDeleted = true;

                        }

                        // filter based on account index if set
                        if ((ext == -1 || newEntry || v.type == ext) && !entryDeleted) {

                            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                            String dataId = v.dataId;
                            String selectionClause;
                            String[] selectionArgs;

                            if (!update && !deleteEntry) {

                                selectionClause = null;
                                selectionArgs = null;

                            } else if (!TextUtils.isEmpty(dataId)) {

                                selectionArgs = new String[]{ "vnd.android.cursor.item/email_v2", v.value, dataId };
                                selectionClause = "mimetype = ? AND raw_contact_id = ? AND _id = ? ";

                            } else {

                                selectionArgs = new String[]{ "vnd.android.cursor.item/email_v2", v.value };
                                selectionClause = "mimetype = ? AND raw_contact_id = ? ";

                            }

                            if (update) {

                                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, entry1.value)
                                        .build());

                                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, Integer.valueOf(entry1.subtype))
                                        .build());

                                // a custom label is only kept for the custom type
                                String label = (entry1.subtype != 0) ? ("") : (entry1.label);

                                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .withValue(ContactsContract.CommonDataKinds.Email.LABEL, label)
                                        .build());

                            } else if (deleteEntry) {

                                operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .build());

                            } else if (newEntry) {

                                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, entry1.value)
                                        .withValue(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/email_v2")
                                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, entry1.subtype);

                                if (entry1.subtype == 0) {

                                    builder = builder.withValue(ContactsContract.CommonDataKinds.Email.LABEL, entry1.label);

                                }

                                operations.add(builder.build());
                            }

                            try {

                                resolver.applyBatch(ContactsContract.AUTHORITY, operations);

                            } catch (Exception ex) {

                                ex.printStackTrace();
                            }
                        }
                    }

                    break;
                }

                // Organization and address are written after the loop as single rows built from
                // their consecutive part fields.
                case DELA_CONTACT_ORGANIZATION:

                    hasOrganization = true;
                    break;

                case DELA_CONTACT_ADDRESS:

                    hasAddress = true;
                    break;

                // Websites, notes and IM share one path that writes only data1; the mime type is
                // picked from the field type.
                case DELA_CONTACT_WEB_ADDRESS:
                case DELA_CONTACT_NOTES:
                case DELA_CONTACT_IM: {

                    ContentResolver resolver = this.context.getContentResolver();

                    ArrayList<LabeledValue> list = entry1.getValueList();
                    // 0 is written as data2 for website and IM inserts, together with the field
                    // label in data3.
                    Integer defaultType = 0;

                    if (list == null) {

                        break;
                    }

                    // handles one to many fields
                    for (int k = 0; k < list.size(); k++) {

                        LabeledValue v = list.get(k);

                        boolean newEntry = this.canInsertEntry(entry, field);
                        boolean deleteEntry = this.isPendingLocalUpdate(entry, field);
                        boolean entryDeleted = this.isReadyToPush(field);
                        boolean update = !entry.localOnly && !newEntry && !deleteEntry && !entryDeleted;

                        // a new entry needs a raw contact to attach to
                        if (newEntry && TextUtils.isEmpty(rawContactId)) {

                            entryDeleted = true;

                        }

                        // filter based on account index if set
                        if ((ext == -1 || newEntry || v.type == ext) && !entryDeleted) {

                            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                            String dataId = v.dataId;
                            String mimeType;

                            switch (entry1.type) {

                                case DELA_CONTACT_PHONE_NUMBER:
                                    mimeType = "vnd.android.cursor.item/phone_v2";
                                    break;
                                case DELA_CONTACT_EMAIL:
                                    mimeType = "vnd.android.cursor.item/email_v2";
                                    break;
                                case DELA_CONTACT_ORGANIZATION:
                                    mimeType = "vnd.android.cursor.item/organization";
                                    break;
                                case DELA_CONTACT_ADDRESS:
                                    mimeType = "vnd.android.cursor.item/postal-address_v2";
                                    break;
                                case DELA_CONTACT_WEB_ADDRESS:
                                    mimeType = "vnd.android.cursor.item/website";
                                    break;
                                case DELA_CONTACT_NOTES:
                                    mimeType = "vnd.android.cursor.item/note";
                                    break;
                                case DELA_CONTACT_STRUCTURED_NAME:
                                    mimeType = "vnd.android.cursor.item/name";
                                    break;
                                case DELA_CONTACT_IM:
                                    mimeType = "vnd.android.cursor.item/im";
                                    break;
                                default:
                                    mimeType = null;
                                    break;
                            }

                            ColumnValues.ContactFieldType fieldType = entry1.type;
                            String valueColumn;

                            // For the three types that reach this block, valueColumn is always
                            // data1.
                            if (fieldType != ColumnValues.ContactFieldType.DELA_CONTACT_WEB_ADDRESS
                                    && fieldType != ColumnValues.ContactFieldType.DELA_CONTACT_NOTES
                                    && fieldType != ColumnValues.ContactFieldType.DELA_CONTACT_IM) {

                                valueColumn = null;

                            } else {

                                valueColumn = "data1";

                            }

                            String rawColumn;

                            switch (entry1.type) {

                                case DELA_CONTACT_PHONE_NUMBER:
                                case DELA_CONTACT_EMAIL:
                                case DELA_CONTACT_ORGANIZATION:
                                case DELA_CONTACT_ADDRESS:
                                case DELA_CONTACT_WEB_ADDRESS:
                                case DELA_CONTACT_NOTES:
                                case DELA_CONTACT_STRUCTURED_NAME:
                                case DELA_CONTACT_IM:
                                    rawColumn = "raw_contact_id";
                                    break;
                                default:
                                    rawColumn = null;
                                    break;
                            }

                            String selectionClause;
                            String[] selectionArgs;

                            if (!update && !deleteEntry) {

                                selectionClause = null;
                                selectionArgs = null;

                            } else if (!TextUtils.isEmpty(dataId)) {

                                selectionArgs = new String[]{ mimeType, v.value, dataId };
                                selectionClause = "mimetype = ? AND raw_contact_id = ? AND _id = ? ";

                            } else {

                                selectionArgs = new String[]{ mimeType, v.value };
                                selectionClause = "mimetype = ? AND raw_contact_id = ? ";

                            }

                            // Updates in this block write only the value; type and label stay as
                            // they are.
                            if (update) {

                                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .withValue(valueColumn, entry1.value)
                                        .build());

                            } else if (deleteEntry) {

                                operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                                        .withSelection(selectionClause, selectionArgs)
                                        .build());

                            } else if (newEntry) {

                                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValue(rawColumn, rawContactId)
                                        .withValue(valueColumn, entry1.value)
                                        .withValue(ContactsContract.Data.MIMETYPE, mimeType);

                                // websites and instant messengers also carry type and label
                                if (fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_WEB_ADDRESS
                                        || fieldType == ColumnValues.ContactFieldType.DELA_CONTACT_IM) {

                                    builder = builder.withValue("data2", defaultType).withValue("data3", entry1.label);

                                }

                                operations.add(builder.build());
                            }

                            try {

                                resolver.applyBatch(ContactsContract.AUTHORITY, operations);

                            } catch (Exception ex) {

                                ex.printStackTrace();
                            }
                        }
                    }

                    break;
                }

                case DELA_CONTACT_STRUCTURED_NAME:

                    hasName = true;
                    break;

                default:
                    break;

            }
        }

        // name field spans several flattened fields
        if (hasName) {

            ColumnValues.ContactFieldType localType = ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME;
            ContentResolver resolver = this.context.getContentResolver();
            // The display-name field is found among newFields; without it no name row is written.
            int primaryIndex = ContactHelper.findPrimaryIndex(newFields, localType, false);
            ArrayList<LabeledValue> list;
            ContactAttribute primaryAttribute;

            if (primaryIndex != -1) {

                primaryAttribute = newFields.get(primaryIndex).entry;
                list = primaryAttribute.getValueList();

            } else {

                primaryAttribute = null;
                list = null;

            }

            if (list != null && primaryIndex != -1) {

                // handles one to many fields
                for (int k = 0; k < list.size(); k++) {

                    LabeledValue v = list.get(k);

                    // These four checks decide the mode for the whole name group and do not depend
                    // on v, so every value gets the same decision.
                    boolean complete = ContactHelper.isComplete(newFields, localType, primaryIndex);
                    boolean newEntry = ContactHelper.canAddEntry(entry, newFields, localType, primaryIndex);
                    boolean update = ContactHelper.hasUnsavedEntries(entry, newFields, localType, primaryIndex);
                    boolean deleteEntry = ContactHelper.hasRemovableEntries(entry, newFields, localType, primaryIndex);

                    // a new entry needs a raw contact to attach to
                    if (newEntry && TextUtils.isEmpty(rawContactId)) {

                        // A name insert without a raw contact has nothing to attach to, so the
                        // group is treated as complete and skipped.
                        complete = true;

                    }

                    if ((ext == -1 || newEntry || v.type == ext) && !complete) {

                        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                        String dataId = v.dataId;
                        String selectionClause;
                        String[] selectionArgs;

                        if (!update && !deleteEntry) {

                            selectionClause = null;
                            selectionArgs = null;

                        } else if (!TextUtils.isEmpty(dataId)) {

                            selectionArgs = new String[]{ "vnd.android.cursor.item/name", v.value, dataId };
                            selectionClause = "mimetype = ? AND raw_contact_id = ? AND _id = ? ";

                        } else {

                            selectionArgs = new String[]{ "vnd.android.cursor.item/name", v.value };
                            selectionClause = "mimetype = ? AND raw_contact_id = ? ";

                        }

                        // The display name comes from the primary field; null is written as an
                        // empty string.
                        String displayName = primaryAttribute.value;
                        int size = newFields.size();

                        if (displayName == null) {

                            displayName = "";

                        }

                        // the name parts follow the display name in the flattened field list
                        int suffixIndex = primaryIndex + 5;
                        String prefix;
                        String givenName;
                        String middleName;
                        String familyName;
                        String suffix;

                        // Example: primaryIndex 3 with 9 fields gives suffixIndex 8 < 9, so all
                        // five parts are read; with 7 fields, family name (index 7) and suffix
                        // (index 8) become empty strings.
                        if (size > suffixIndex) {

                            // Parts follow the display name in the order prefix, given, middle,
                            // family, suffix.
                            prefix = newFields.get(primaryIndex + 1).entry.value;
                            givenName = newFields.get(primaryIndex + 2).entry.value;
                            middleName = newFields.get(primaryIndex + 3).entry.value;
                            familyName = newFields.get(primaryIndex + 4).entry.value;
                            suffix = newFields.get(suffixIndex).entry.value;

                        } else {

                            prefix = (size > primaryIndex + 1) ? newFields.get(primaryIndex + 1).entry.value : "";
                            givenName = (size > primaryIndex + 2) ? newFields.get(primaryIndex + 2).entry.value : "";
                            middleName = (size > primaryIndex + 3) ? newFields.get(primaryIndex + 3).entry.value : "";
                            familyName = (size > primaryIndex + 4) ? newFields.get(primaryIndex + 4).entry.value : "";
                            suffix = (size > suffixIndex) ? newFields.get(suffixIndex).entry.value : "";

                        }

                        // Update takes precedence; otherwise deleteEntry means delete, and only
                        // when neither holds does newEntry lead to an insert.
                        if (update) {

                            ContentProviderOperation op = ContentProviderOperation.
                                    newUpdate(android.provider.ContactsContract.Data.CONTENT_URI)
                                    .withSelection(selectionClause, selectionArgs)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.PREFIX, prefix)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.SUFFIX, suffix)
                                    .build();

                            operations.add(op);

                        } else if (!deleteEntry) {

                            if (newEntry) {

                                ContentProviderOperation op = ContentProviderOperation.
                                        newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                                        .withValue(android.provider.ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.PREFIX, prefix)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredName.SUFFIX, suffix)
                                        .build();

                                operations.add(op);

                            }

                        } else {

                            ContentProviderOperation op = ContentProviderOperation.
                                    newDelete(android.provider.ContactsContract.Data.CONTENT_URI)
                                    .withSelection(selectionClause, selectionArgs)
                                    .build();

                            operations.add(op);

                        }

                        try {

                            resolver.applyBatch(ContactsContract.AUTHORITY, operations);

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        // organization field spans several flattened fields
        if (hasOrganization) {

            ColumnValues.ContactFieldType localType = ColumnValues.ContactFieldType.DELA_CONTACT_ORGANIZATION;
            ContentResolver resolver = this.context.getContentResolver();
            // If no organization field is found, the search repeats with the flag set to true, and
            // collectMissingEntries receives the same flag.
            int primaryIndex = ContactHelper.findPrimaryIndex(newFields, localType, false);
            ArrayList<FieldLabelSelector> search;

            if (primaryIndex == -1) {

                primaryIndex = ContactHelper.findPrimaryIndex(newFields, localType, true);
                search = ContactHelper.collectMissingEntries(activity, newFields, localType, ext, true);

            } else {

                search = ContactHelper.collectMissingEntries(activity, newFields, localType, ext, false);

            }

            ArrayList<LabeledValue> list;

            if (search.size() > 0) {

                // The values of the first collected field drive the loop, and the part values also
                // come from search, not from newFields.
                list = search.get(0).entry.getValueList();

            } else {

                list = null;

            }

            if (list != null && primaryIndex != -1) {

                // handles one to many fields
                for (int k = 0; k < list.size(); k++) {

                    LabeledValue v = list.get(k);

                    boolean complete = ContactHelper.isComplete(search, localType, primaryIndex);
                    boolean newEntry = ContactHelper.canAddEntry(entry, search, localType, primaryIndex);
                    boolean update = ContactHelper.hasUnsavedEntries(entry, search, localType, primaryIndex);
                    boolean deleteEntry = ContactHelper.hasRemovableEntries(entry, search, localType, primaryIndex);

                    // a new entry needs a raw contact to attach to
                    if (newEntry && TextUtils.isEmpty(rawContactId)) {

                        complete = true;

                    }

                    if ((ext == -1 || newEntry || v.type == ext) && !complete) {

                        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                        String dataId = v.dataId;
                        String selectionClause;
                        String[] selectionArgs;

                        if (!update && !deleteEntry) {

                            selectionClause = null;
                            selectionArgs = null;

                        } else if (!TextUtils.isEmpty(dataId)) {

                            selectionArgs = new String[]{ "vnd.android.cursor.item/organization", v.value, dataId };
                            selectionClause = "mimetype = ? AND raw_contact_id = ? AND _id = ? ";

                        } else {

                            selectionArgs = new String[]{ "vnd.android.cursor.item/organization", v.value };
                            selectionClause = "mimetype = ? AND raw_contact_id = ? ";

                        }

                        int[] organizationTypes = DelaConstants.contactColumnOrder;
                        int size = search.size();
                        // Parts are taken by position in search: company, title, job description,
                        // department, office location, symbol. Missing positions or null values
                        // become empty strings; for example, a search of 2 fields fills company
                        // and title and leaves the other four empty.
                        String company = search.get(0).entry.value;

                        String title;
                        if (size <= 1 || (title = search.get(1).entry.value) == null) {
                            title = "";
                        }
                        String jobDescription;
                        if (size <= 2 || (jobDescription = search.get(2).entry.value) == null) {
                            jobDescription = "";
                        }
                        String department;
                        if (size <= 3 || (department = search.get(3).entry.value) == null) {
                            department = "";
                        }
                        String officeLocation;
                        if (size <= 4 || (officeLocation = search.get(4).entry.value) == null) {
                            officeLocation = "";
                        }
                        String symbol;
                        if (size <= 5 || (symbol = search.get(5).entry.value) == null) {
                            symbol = "";
                        }

                        if (update) {

                            ContentProviderOperation op = ContentProviderOperation.
                                    newUpdate(android.provider.ContactsContract.Data.CONTENT_URI)
                                    .withSelection(selectionClause, selectionArgs)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.COMPANY, company)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.TITLE, title)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, jobDescription)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.DEPARTMENT, department)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, officeLocation)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.SYMBOL, symbol)
                                    .build();

                            operations.add(op);

                        } else if (!deleteEntry) {

                            if (newEntry) {

                                ContentProviderOperation op = ContentProviderOperation.
                                        newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                                        .withValue(android.provider.ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.COMPANY, company)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.TITLE, title)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, jobDescription)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.DEPARTMENT, department)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, officeLocation)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.Organization.SYMBOL, symbol)
                                        .withValue(android.provider.ContactsContract.Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                                        .build();

                                operations.add(op);

                            }

                        } else {

                            ContentProviderOperation op = ContentProviderOperation.
                                    newDelete(android.provider.ContactsContract.Data.CONTENT_URI)
                                    .withSelection(selectionClause, selectionArgs)
                                    .build();

                            operations.add(op);

                        }

                        try {

                            resolver.applyBatch(ContactsContract.AUTHORITY, operations);

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        // address field spans several flattened fields
        if (hasAddress) {

            ColumnValues.ContactFieldType localType = ColumnValues.ContactFieldType.DELA_CONTACT_ADDRESS;
            ContentResolver resolver = this.context.getContentResolver();
            int primaryIndex = ContactHelper.findPrimaryIndex(newFields, localType, false);
            boolean newEntry;

            // newEntry here only decides how the primary field is found and which flag
            // collectMissingEntries gets; the insert decision for each value uses newEntry1.
            if (primaryIndex == -1) {

                newEntry = true;
                primaryIndex = ContactHelper.findPrimaryIndex(newFields, localType, true);

            } else {

                newEntry = false;

            }

            ArrayList<FieldLabelSelector> search = ContactHelper.collectMissingEntries(activity, newFields, localType, ext, newEntry);
            ArrayList<LabeledValue> list;

            if (search.size() > 0) {

                // The loop runs over the values of the primary field in newFields, while the part
                // values come from search.
                list = newFields.get(primaryIndex).entry.getValueList();

            } else {

                list = null;

            }

            if (list != null && primaryIndex != -1) {

                // handles one to many fields
                for (int k = 0; k < list.size(); k++) {

                    LabeledValue v = list.get(k);

                    boolean complete = ContactHelper.isComplete(search, localType, primaryIndex);
                    boolean newEntry1 = ContactHelper.canAddEntry(entry, search, localType, primaryIndex);
                    boolean update = ContactHelper.hasUnsavedEntries(entry, search, localType, primaryIndex);
                    boolean deleteEntry = ContactHelper.hasRemovableEntries(entry, search, localType, primaryIndex);

                    // a new entry needs a raw contact to attach to
                    if (newEntry1 && TextUtils.isEmpty(rawContactId)) {

                        complete = true;

                    }

                    if ((ext == -1 || newEntry1 || v.type == ext) && !complete) {

                        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                        String dataId = v.dataId;
                        String selectionClause;
                        String[] selectionArgs;

                        if (!update && !deleteEntry) {

                            selectionClause = null;
                            selectionArgs = null;

                        } else if (!TextUtils.isEmpty(dataId)) {

                            selectionArgs = new String[]{ "vnd.android.cursor.item/postal-address_v2", v.value, dataId };
                            selectionClause = "mimetype = ? AND raw_contact_id = ? AND _id = ? ";

                        } else {

                            selectionArgs = new String[]{ "vnd.android.cursor.item/postal-address_v2", v.value };
                            selectionClause = "mimetype = ? AND raw_contact_id = ? ";

                        }

                        int[] addressTypes = DelaConstants.rawContactColumnOrder;
                        int size = search.size();
                        // Positions in search map to street, PO box, city, region, postcode and
                        // country; a missing position or null becomes an empty string.
                        String street = search.get(0).entry.value;

                        String pobox;
                        if (size <= 1 || (pobox = search.get(1).entry.value) == null) {
                            pobox = "";
                        }
                        String city;
                        if (size <= 2 || (city = search.get(2).entry.value) == null) {
                            city = "";
                        }
                        String region;
                        if (size <= 3 || (region = search.get(3).entry.value) == null) {
                            region = "";
                        }
                        String postCode;
                        if (size <= 4 || (postCode = search.get(4).entry.value) == null) {
                            postCode = "";
                        }
                        String country;
                        if (size <= 5 || (country = search.get(5).entry.value) == null) {
                            country = "";
                        }

                        if (update) {

                            ContentProviderOperation op = ContentProviderOperation.
                                    newUpdate(android.provider.ContactsContract.Data.CONTENT_URI)
                                    .withSelection(selectionClause, selectionArgs)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.POBOX, pobox)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CITY, city)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.REGION, region)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode)
                                    .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
                                    .build();

                            operations.add(op);

                        } else if (!deleteEntry) {

                            if (newEntry1) {

                                ContentProviderOperation op = ContentProviderOperation.
                                        newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                                        .withValue(android.provider.ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.POBOX, pobox)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CITY, city)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.REGION, region)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode)
                                        .withValue(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
                                        .withValue(android.provider.ContactsContract.Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                                        .build();

                                operations.add(op);

                            }

                        } else {

                            ContentProviderOperation op = ContentProviderOperation.
                                    newDelete(android.provider.ContactsContract.Data.CONTENT_URI)
                                    .withSelection(selectionClause, selectionArgs)
                                    .build();

                            operations.add(op);

                        }

                        try {

                            resolver.applyBatch(ContactsContract.AUTHORITY, operations);

                        } catch (Exception ex) {

                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }
    /**
     * For each launcher item of type 3 that has a shortcut, and once for each enabled account,
     * looks for a raw contact id tagged with that account and calls syncPhoto with persistChange
     * false, which can only update the starred flag. Any exception ends the whole pass with no
     * report.
     */
    public void syncSuperPrimary(ArrayList<LauncherEntity> entries) {

        try {

            if (entries != null && this.accounts != null && entries.size() > 0 && this.accounts.size() > 0) {

                for (int i = 0; i < entries.size(); i++) {

                    LauncherEntity entry = entries.get(i);

                    for (int k = 0; k < this.accounts.size(); k++) {

                        ContactEntry contact = entry.shortcut;

                        if (this.accounts.get(k).enabled && entry.type == 3 && contact != null) {

                            ContactAttribIndex indexList = contact.fields;
                            String value = null;

                            // find the raw contact of this account
                            for (int j = 0; j < indexList.size(); j++) {

                                ArrayList<LabeledValue> list = indexList.getEntry(j).getValueList();

                                for (int p = 0; p < list.size(); p++) {

                                    LabeledValue pair = list.get(p);

                                    // Within one field the last value tagged with account k wins,
                                    // and the scan stops at the first field that produced a
                                    // non-empty id.
                                    if (pair.type == k) {

                                        value = pair.value;

                                    }
                                }

                                if (!TextUtils.isEmpty(value)) {

                                    break;
                                }
                            }

                            this.syncPhoto(contact, value, true, false);

                        }
                    }
                }
            }
        } catch (Exception ex) {

            FirebaseAnalytics analytics = Analytics.analytics;

        }
    }

    /**
     * Pushes the starred flag and the photo to the provider. With needsRefresh and translate set,
     * STARRED of the aggregate contact is updated. With linked and persistChange set, an existing
     * photo is rewritten in place, a missing photo row is first inserted as super primary when a
     * raw id is known, and a null photo key deletes the raw contact's photo rows. Returns true
     * after the batch succeeds or a photo write is attempted.
     */
    public final boolean syncPhoto(ContactEntry contact, String rawContactId, boolean translate, boolean persistChange) {

        String contactId = contact.getContactId();
        ContentResolver resolver = this.context.getContentResolver();
        boolean needsRefresh = contact.needsRefresh;
        boolean result = false;

        // If neither flag is set nothing is written and false is returned.
        if (needsRefresh || contact.linked) {

            // sync the favorite flag of the aggregated contact
            if (needsRefresh && translate) {

                ContentValues values = new ContentValues();
                String[] keys = new String[]{ contactId };

                values.put(android.provider.ContactsContract.Contacts.STARRED, Integer.valueOf((contact.favorite) ? (1) : (0)));

                try {

                    resolver.update(android.provider.ContactsContract.Contacts.CONTENT_URI, values, "_id = ? ", keys);

                } catch (Exception ex) {

                    ex.printStackTrace();

                }
            }

            if (contact.linked && persistChange) {

                // a contact without photo row needs one before the photo is written
                boolean insertPhoto = contact.photoMissing && contact.lookupKey != null;

                ArrayList<ContentProviderOperation> list = new ArrayList<>();
                boolean skipBatch;
                boolean deletePhoto;
                boolean writePhoto;

                // Example: lookupKey set, photoMissing true and raw id 42 give one insert for raw
                // contact 42, and then the bytes are written to its display photo.
                if (contact.lookupKey != null) {

                    if (!contact.photoMissing) {

                        skipBatch = true;
                        deletePhoto = false;
                        writePhoto = true;

                    } else if (!insertPhoto || rawContactId == null) {

                        // A missing photo with no raw id gives neither a batch nor a write.
                        skipBatch = true;
                        deletePhoto = false;
                        writePhoto = false;

                    } else {

                        list.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
                                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                                .withValue(ContactsContract.Data.MIMETYPE, android.provider.ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, Integer.valueOf(1))
                                .build());

                        skipBatch = false;
                        deletePhoto = false;
                        writePhoto = true;

                    }

                } else {

                    // the photo was removed
                    skipBatch = false;
                    deletePhoto = true;
                    writePhoto = false;

                }

                if (deletePhoto) {

                    // Removes every photo row of the raw contact in one delete.
                    String[] keys = new String[]{ rawContactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE };
                    ContentProviderOperation op = ContentProviderOperation.newDelete(android.provider.ContactsContract.Data.CONTENT_URI)
                            .withSelection("raw_contact_id = ? AND mimetype = ? ", keys)
                            .build();

                    list.add(op);

                }

                // skipBatch is false only for the insert and delete cases, and each adds one
                // operation, so the batch is never empty.
                if (!skipBatch) {

                    try {

                        resolver.applyBatch(ContactsContract.AUTHORITY, list);
                        result = true;

                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }

                // write the contact image to the raw contact
                if (writePhoto && !TextUtils.isEmpty(rawContactId)) {

                    // The image bytes are read using the contact's lookupKey; if none come back,
                    // nothing is written.
                    byte[] buffer = BitmapEncoder.readBytes(this.context, contact.lookupKey);

                    if (buffer != null) {

                        // A raw id that is not a number throws NumberFormatException here, outside
                        // the try blocks below.
                        long rawIdAsLong = Long.parseLong(rawContactId);

                        try {

                            // Opens the raw contact's display photo for read and write and writes
                            // the whole byte array in one call.
                            Uri rawContactUri = android.net.Uri.withAppendedPath(ContentUris.withAppendedId(android.provider.ContactsContract.RawContacts.CONTENT_URI, rawIdAsLong),
                                    ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);

                            try {

                                AssetFileDescriptor fd = resolver.openAssetFileDescriptor(rawContactUri, "rw");
                                OutputStream os = fd.createOutputStream();

                                os.write(buffer);
                                os.close();
                                fd.close();

                            } catch (IOException e) {

                                FirebaseAnalytics analytics = Analytics.analytics;

                            }

                            // An IOException from the file is caught by the inner handler, so the
                            // result still becomes true once a write was attempted.
                            result = true;

                        } catch (Exception ex) {

                            FirebaseAnalytics analytics = Analytics.analytics;

                        }
                    }
                }
            }
        }

        return result;

    }

    /**
     * Loads contacts, all visible ones on the first call and changed ones later, and merges them
     * into the maps. For each id of a loaded entry, a known contact hands over its launcher item
     * and sort weight and is removed from contactsByName, then every id points to the new entry.
     * Afterwards syncBatches loads fields, the number index is refreshed, and the first call also
     * picks the primary account. The home screen is then refreshed or flagged through needsReload,
     * and observers are notified.
     */
    public ContactRegistry loadContact(String lookupKey) {

        syncing = true;

        // check if first load
        boolean firstTime = !this.initialized;

        this.refreshing = false;

        ContactRegistry imports = null;

        try {

            if (firstTime) {

                // sync state with account enable/disable flag
                this.loadSyncAccounts();
            }

            // loadContacts receives no id here, so only the full or incremental query is used.
            imports = this.loadContacts(firstTime, null);

            imports.size();

            ArrayList<ContactEntry> importArray = new ArrayList<>();

            importArray.addAll(imports.byId.values());

            for (ContactEntry importContact : importArray) {

                // getEntries(false) lists the contact ids of this entry; each one becomes a key in
                // contactsById.
                ArrayList<LabeledValue> phoneList = (ArrayList<LabeledValue>) importContact.getEntries(false).items;

                // Sort weights add up across replaced contacts. Example: a new entry with
                // sortOrder 5 that replaces one with 7 ends up with 12.
                int sortWeight = importContact.sortOrder;

                importContact.getContactId();

                LauncherEntity accountSet = null;
                String imageKey = null;

                for (int k = 0; k < phoneList.size(); k++) {

                    String phone = phoneList.get(k).value;
                    ContactEntry existing = this.getContactById(phone);

                    // reuse the entry of an already known contact
                    if (existing != null && accountSet == null) {

                        accountSet = existing.account;

                    }
                    if (existing != null) {

                        sortWeight += existing.sortOrder;

                        String key = existing.name;

                        // The old name key is removed so a renamed contact is not listed twice;
                        // the new name is put back after the merge.
                        this.contactsByName.remove(key);

                        // imageKey is taken from the first reused launcher item and later passed
                        // to setIds on that same item.
                        imageKey = accountSet.getIdsString();

                    }

                    this.contactsById.put(phone, importContact);

                }

                // setAccount receives null when no known contact matched; in that case a new
                // launcher item is created below.
                importContact.setAccount(accountSet);
                importContact.sortOrder = sortWeight;

                if (accountSet == null) {

                    accountSet = new LauncherEntity(3, null, importContact, null, this.context, true, null, 0L);
                    importContact.account = accountSet;

                    int linkedId = importContact.linkedId;

                    if (linkedId != -1) {

                        accountSet.rowId = linkedId;

                    }
                }

                // The launcher item is bound to the new entry and marked ready.
                accountSet.bindShortcut(this.context, importContact);
                accountSet.setIds(imageKey, HomeScreenManager.activity);
                accountSet.ready = true;

                String name = importContact.name;

                this.contactsByName.put(name, importContact);

            }

            // Fields are loaded only after every entry is in contactsById, because syncBatches
            // matches provider rows through getContactById.
            if (imports.size() > 0) {

                this.syncBatches(imports);

            }
            for (ContactEntry importContact : importArray) {

                // Number keys are added only after syncBatches has built the phone fields; only
                // dirty phone fields are indexed.
                this.updateNumberIndex(importContact, false, true);

                LauncherEntity account = importContact.account;

                if (account != null) {

                    // refresh account image
                    account.refreshEntries(this.context);

                }
            }

            // Only the first load computes the primary account; later loads keep the value it
            // found.
            if (!this.initialized) {

                this.computePrimaryAccount();
            }

        } catch (Exception ex) {

            ex.printStackTrace();

            syncing = false;

        } finally {

            syncing = false;
        }

        // initialized becomes true even if the first load failed, so the next call uses the
        // incremental query.
        if (firstTime) {

            this.initialized = true;

        }

        syncing = false;

        // When a later load found changes, a visible home screen is refreshed at once; without an
        // activity, needsReload is left set for notifyLoaded.
        if (imports != null && imports.size() > 0) {

            if (!firstTime) {

                imports.size();

                DelaMain activityAgent = HomeScreenManager.activity;
                boolean applied;

                // refresh the home screen when it is shown
                if (activityAgent != null) {

                    DateUtils.getCurrentTime().longValue();

                    HomeScreenManager homescreen = HomeScreenManager.getInstance();

                    if (homescreen != null) {

                        homescreen.loadItems(activityAgent, true);

                    }

                    DateUtils.getCurrentTime().longValue();

                    applied = true;

                } else {

                    applied = false;

                }

                if (!applied) {

                    imports.size();

                    this.needsReload = true;

                } else {

                    this.needsReload = false;

                }
            }

            // Makes the next getFrequentContacts call query again after contacts changed.
            this.lastRecentQuery = 0;
        }

        // first load posts a home screen refresh
        if (firstTime && HomeScreenManager.getInstance() != null) {

            DelaMain activityAgent = HomeScreenManager.activity;

            if (activityAgent != null) {

                if (imports != null) {

                    imports.size();

                    imports.size();
                }

                this.contactsByName.size();

                // needsReload stays true until notifyLoaded runs; the refresh itself is posted to
                // the UI thread.
                this.needsReload = true;

                HomeScreenManager homescreen = HomeScreenManager.getInstance();

                activityAgent.runOnUiThread(new HomeRefreshRunnable(activityAgent, homescreen));
            }
        }

        // screens showing a contact redraw from the reloaded data
        ObserverRegistry.notifyObservers(NotificationType.ALL_CONTACTS);

        return imports;

    }

    /**
     * Queries aggregate contacts into a new registry and merges entries that share a name. An id
     * accepted by PhoneUtils.isValidNumber selects that one contact; otherwise the first load
     * selects all contacts in visible groups, and later loads select only those updated after
     * lastQueryTime. Rows without a valid id or without a display name are skipped. lastQueryTime
     * moves to the newest update time seen and stays unchanged when nothing newer comes back.
     */
    public ContactRegistry loadContacts(boolean firstTime, String contactId) {

        ContactRegistry registry = new ContactRegistry();
        ContentResolver resolver = this.context.getContentResolver();
        long latest = this.lastQueryTime;
        String[] projection = DelaConstants.contactProjection;
        String[] args;
        String selection;

        if (PhoneUtils.isValidNumber(contactId)) {

            args = new String[]{ contactId };
            selection = "_id =? ";

        } else if (firstTime) {

            args = new String[]{ "1" };
            selection = "in_visible_group = ? ";

        } else {

            // only contacts changed since the last load
            args = new String[]{ String.valueOf(this.lastQueryTime), "1" };
            selection = "contact_last_updated_timestamp >  ?  AND  in_visible_group =? ";

        }

        // Checks the permission again in case it was granted after init.
        this.ensurePermission();

        Cursor cursor;

        if (this.contactsPermitted) {

            try {

                // A query that throws is treated like no permission: no cursor and an empty
                // registry.
                cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, args, null);

            } catch (Exception ex) {

                cursor = null;
            }
        } else {

            cursor = null;

        }

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                if (cursor.getColumnIndex("_id") >= 0) {

                    String id = cursor.getString(cursor.getColumnIndex("_id"));

                    if (id != null && PhoneUtils.isValidNumber(id)) {

                        ContactEntry entry = this.createContact(this.context, false, null);

                        String name = (cursor.getColumnIndex("display_name") >= 0) ? (cursor.getString(cursor.getColumnIndex("display_name"))) : (null);
                        String photoUri = (cursor.getColumnIndex("photo_uri") >= 0) ? (cursor.getString(cursor.getColumnIndex("photo_uri"))) : (null);
                        long lastUpdated = 0L;
                        long photoId = (cursor.getColumnIndex("photo_id") >= 0) ? (cursor.getLong(cursor.getColumnIndex("photo_id"))) : (0L);
                        int timesContacted = (cursor.getColumnIndex("times_contacted") >= 0) ? (cursor.getInt(cursor.getColumnIndex("times_contacted"))) : (0);

                        // The timestamp is read only on API 18 and later; on older levels
                        // lastUpdated stays 0.
                        if (cursor.getColumnIndex("contact_last_updated_timestamp") >= 0 && Build.VERSION.SDK_INT >= 18) {

                            lastUpdated = Long.parseLong(cursor.getString(cursor.getColumnIndex("contact_last_updated_timestamp")));

                        }

                        String starredValue;
                        boolean starred;

                        // starred is read as a string, and only the exact value "1" counts as
                        // starred.
                        if (cursor.getColumnIndex("starred") >= 0
                                && (starredValue = cursor.getString(cursor.getColumnIndex("starred"))) != null
                                && starredValue.equals("1")) {

                            starred = true;

                        } else {

                            starred = false;

                        }

                        String ringtone = (cursor.getColumnIndex("custom_ringtone") >= 0) ? (cursor.getString(cursor.getColumnIndex("custom_ringtone"))) : (null);
                        int presence = (cursor.getColumnIndex("contact_presence") >= 0) ? (cursor.getInt(cursor.getColumnIndex("contact_presence"))) : (0);
                        String status = (cursor.getColumnIndex("contact_status") >= 0) ? (cursor.getString(cursor.getColumnIndex("contact_status"))) : (null);
                        String statusLabel = (cursor.getColumnIndex("contact_status_label") >= 0) ? (cursor.getString(cursor.getColumnIndex("contact_status_label"))) : (null);
                        String statusResPackage = (cursor.getColumnIndex("contact_status_res_package") >= 0) ? (cursor.getString(cursor.getColumnIndex("contact_status_res_package"))) : (null);
                        int statusIcon = (cursor.getColumnIndex("contact_status_icon") >= 0) ? (cursor.getInt(cursor.getColumnIndex("contact_status_icon"))) : (0);

                        if (latest < lastUpdated) {

                            latest = lastUpdated;

                        }

                        entry.addEntry(id, this, 0, false);
                        entry.name = name;
                        // The photo URI is kept in lookupKey, which syncPhoto later uses as the
                        // key for the image bytes; photoMissing is true when there is no photo
                        // URI.
                        entry.lookupKey = photoUri;
                        entry.pinned = starred;
                        entry.originalPhotoUri = photoUri;
                        entry.photoId = photoId;
                        entry.localOnly = false;
                        entry.photoMissing = photoUri == null;
                        entry.sortOrder = timesContacted;
                        entry.updatedAt = lastUpdated;
                        entry.setFavorite(starred);
                        entry.ringtone = ringtone;
                        entry.presence = presence;
                        entry.status = status;
                        entry.statusLabel = statusLabel;
                        entry.statusResPackage = statusResPackage;
                        entry.statusIcon = statusIcon;

                        // Nameless contacts are skipped before registration, so they never reach
                        // the maps.
                        if (TextUtils.isEmpty(entry.name)) {

                            cursor.moveToNext();
                            continue;

                        }

                        // Clearing the cache forces the next getFrequentContacts call to rebuild
                        // it.
                        this.recentContacts = null;

                        // When attachByName accepts the entry, the existing contact is looked up
                        // by lower-cased, trimmed name; if none exists under that key, the entry
                        // is registered as new.
                        if (registry.attachByName(entry, id, this)) {

                            ContactEntry existing;

                            if (registry.attachByName(entry, id, this)) {

                                // Example: " Ann " and "ann" both become the key "ann" and merge
                                // into one contact.
                                String key = entry.name.toLowerCase().trim();
                                existing = registry.byName.get(key);

                            } else {

                                existing = null;

                            }

                            if (existing == null) {

                                registry.register(id, entry, this);

                            } else {

                                // merge into the contact with the same name
                                existing.lookupKey = entry.lookupKey;

                                // The merge keeps the higher sort order and update time, only ever
                                // turns favorite on, and takes ringtone, status and presence only
                                // when the new row has them.
                                if (entry.name != null) {

                                    existing.name = entry.name;

                                }
                                if (entry.sortOrder > existing.sortOrder) {

                                    existing.sortOrder = entry.sortOrder;

                                }
                                if (entry.updatedAt > existing.updatedAt) {

                                    existing.updatedAt = entry.updatedAt;

                                }

                                boolean favorite = entry.favorite;

                                if (favorite) {

                                    existing.setFavorite(favorite);

                                }
                                if (entry.ringtone != null) {

                                    existing.ringtone = entry.ringtone;

                                }
                                if (entry.status != null && entry.statusLabel != null) {

                                    existing.status = entry.status;
                                    existing.statusLabel = entry.statusLabel;
                                    existing.statusResPackage = entry.statusResPackage;
                                    existing.statusIcon = entry.statusIcon;

                                }
                                if (entry.presence != 0) {

                                    existing.presence = entry.presence;

                                }

                                // Each value of the new entry is copied into the existing one with
                                // its raw id, data id and account index; the primary flag comes
                                // from the field's position.
                                ContactAttribIndex fields = entry.fields;
                                int count = fields.size();
                                int primaryIndex = fields.primaryIndex;

                                for (int i = 0; i < count; i++) {

                                    ContactAttribute attrib = fields.getEntry(i);
                                    boolean isPrimary = i == primaryIndex;

                                    if (attrib != null) {

                                        String value = attrib.value;
                                        String label = attrib.label;
                                        int subtype = attrib.subtype;
                                        ColumnValues.ContactFieldType type = attrib.type;
                                        ArrayList<LabeledValue> list = attrib.getValueList();

                                        for (int k = 0; k < list.size(); k++) {

                                            existing.addField(value, label, subtype, type, list.get(k).value, list.get(k).dataId, isPrimary, this, list.get(k).type);

                                        }
                                    }
                                }

                                // The new id is added so the merged entry answers to both
                                // aggregate ids.
                                existing.addEntry(id, this, 0, false);
                            }
                        } else {

                            registry.register(id, entry, this);

                        }
                    }
                }

                cursor.moveToNext();
            }
        }

        if (cursor != null) {

            cursor.close();

        }

        this.lastQueryTime = latest;

        return registry;
    }

    /**
     * Reloads the fields of the given contacts, 50 contacts per round. Each round collects every
     * id of those contacts, drops their number keys and gives them an empty field index, then
     * queries name, phone and email rows and calls the organization, note, website, IM and address
     * loaders with the same ids. Rows are matched to contacts through getContactById, and rows
     * from excluded accounts are skipped.
     */
    public void syncBatches(ContactRegistry records) {

        ArrayList<ContactEntry> contactsToSync = new ArrayList<>();
        contactsToSync.addAll(records.byId.values());

        if (contactsToSync.size() < 1) {

            return;

        }

        int recordCount = contactsToSync.size();

        // contacts are queried in batches of 50
        int segCount = (recordCount % 50 == 0) ? (recordCount / 50) : ((recordCount / 50) + 1);

        for (int i = 0; i < segCount; i++) {

            int fromIndex = i * 50;
            int batchSize;
            int idCount;

            if (fromIndex > recordCount) {

                fromIndex = 0;
                batchSize = 0;
                idCount = 0;

            } else {

                batchSize = recordCount - fromIndex;

                if (batchSize > 50) {

                    batchSize = 50;

                }

                // contacts can have several raw contacts
                int extra = 0;

                for (int k = fromIndex; k < fromIndex + batchSize; k++) {

                    AccountValueList rawContacts = contactsToSync.get(k).getEntries(false);

                    if (rawContacts.size() > 1) {

                        extra = rawContacts.size() - 1 + extra;

                    }
                }

                // Each contact adds one slot per id. Example: 3 contacts, one of them with 3 ids,
                // give 3 + 2 = 5 slots.
                idCount = extra + batchSize;
            }

            String[] ids = new String[idCount];
            int position = 0;

            for (int k = 0; k < batchSize; k++) {

                AccountValueList rawContacts = contactsToSync.get(k + fromIndex).getEntries(false);
                ArrayList<LabeledValue> values = (ArrayList<LabeledValue>) rawContacts.items;
                String firstId = "";

                for (int j = 0; j < rawContacts.size(); j++) {

                    String id = values.get(j).value;

                    // The first id finds the cached contact whose fields are reset below.
                    if (j == 0) {

                        firstId = id;

                    }

                    ids[position] = id;
                    position++;

                }

                ContactEntry contact = this.getContactById(firstId);

                // fields are reloaded below
                if (contact != null) {

                    // Old number keys are removed before the fields are replaced; only dirty phone
                    // fields lose their keys this way.
                    this.updateNumberIndex(contact, true, false);
                    contact.fields = new ContactAttribIndex();

                }
            }

            DateUtils.getCurrentTime().longValue();

            ColumnValues.ContactFieldType nameType = ColumnValues.ContactFieldType.DELA_CONTACT_STRUCTURED_NAME;
            String[] nameProjection = DelaConstants.nameProjection;
            String placeholders = StringUtils.buildPlaceholders(ids);
            // The selection binds every id and then the name mime type as the last argument, so
            // the array needs idCount + 1 slots.
            String[] nameArgs = new String[idCount + 1];

            for (int k = 0; k < idCount; k++) {

                nameArgs[k] = ids[k];

            }
            nameArgs[idCount] = "vnd.android.cursor.item/name";

            String nameSelection = "( contact_id = " + placeholders + " )  AND mimetype = ? ";
            Cursor nameCursor = this.context.getContentResolver().query(DelaConstants.dataUri, nameProjection, nameSelection, nameArgs, null);

            if (nameCursor != null) {

                try {

                    if (nameCursor.getCount() > 0) {

                        nameCursor.moveToFirst();

                        String contactId = null;
                        ContactEntry record = null;

                        while (!nameCursor.isAfterLast()) {

                            // contactId and record carry over from the row before when a row has
                            // no value, so such a row is added to the previous contact.
                            if (nameCursor.getColumnIndex("contact_id") >= 0) {

                                contactId = nameCursor.getString(nameCursor.getColumnIndex("contact_id"));

                            }

                            // Without a raw_contact_id column the contact id is used in its place.
                            String rawContactId = (nameCursor.getColumnIndex("raw_contact_id") >= 0) ? (nameCursor.getString(nameCursor.getColumnIndex("raw_contact_id"))) : (contactId);
                            String dataId = (nameCursor.getColumnIndex("_id") >= 0) ? (nameCursor.getString(nameCursor.getColumnIndex("_id"))) : (null);

                            if (contactId != null) {

                                record = this.getContactById(contactId);

                            }
                            if (record == null) {

                                nameCursor.moveToNext();
                                continue;

                            }

                            // findAccountIndex may query RawContacts and add a new account before
                            // the exclusion check.
                            int accountIndex = this.findAccountIndex(record, rawContactId);

                            if (this.isExcludedAccount(accountIndex)) {

                                nameCursor.moveToNext();
                                continue;

                            }

                            // Name parts come from data1 display name, data4 prefix, data2 given,
                            // data5 middle, data3 family and data6 suffix. Each non-empty part
                            // becomes a field with subtype 0, 4, 1, 2, 3 or 5 and a label from
                            // getNameLabel with the same code.
                            String displayName = (nameCursor.getColumnIndex("data1") >= 0) ? (nameCursor.getString(nameCursor.getColumnIndex("data1"))) : (null);
                            String displayLabel = (!TextUtils.isEmpty(displayName)) ? (ContactAttribute.getNameLabel(this.context, 0)) : (null);
                            String prefix = (nameCursor.getColumnIndex("data4") >= 0) ? (nameCursor.getString(nameCursor.getColumnIndex("data4"))) : (null);
                            String prefixLabel = (!TextUtils.isEmpty(prefix)) ? (ContactAttribute.getNameLabel(this.context, 4)) : (null);
                            String givenName = (nameCursor.getColumnIndex("data2") >= 0) ? (nameCursor.getString(nameCursor.getColumnIndex("data2"))) : (null);
                            String givenLabel = (!TextUtils.isEmpty(givenName)) ? (ContactAttribute.getNameLabel(this.context, 1)) : (null);
                            String middleName = (nameCursor.getColumnIndex("data5") >= 0) ? (nameCursor.getString(nameCursor.getColumnIndex("data5"))) : (null);
                            String middleLabel = (!TextUtils.isEmpty(middleName)) ? (ContactAttribute.getNameLabel(this.context, 2)) : (null);
                            String familyName = (nameCursor.getColumnIndex("data3") >= 0) ? (nameCursor.getString(nameCursor.getColumnIndex("data3"))) : (null);
                            String familyLabel = (!TextUtils.isEmpty(familyName)) ? (ContactAttribute.getNameLabel(this.context, 3)) : (null);
                            String suffix = (nameCursor.getColumnIndex("data6") >= 0) ? (nameCursor.getString(nameCursor.getColumnIndex("data6"))) : (null);
                            String suffixLabel = (!TextUtils.isEmpty(suffix)) ? (ContactAttribute.getNameLabel(this.context, 5)) : (null);

                            if (!TextUtils.isEmpty(displayName)) {

                                record.addField(displayName, displayLabel, 0, nameType, rawContactId, dataId, false, this, accountIndex);

                            }
                            if (!TextUtils.isEmpty(prefix)) {

                                record.addField(prefix, prefixLabel, 4, nameType, rawContactId, dataId, false, this, accountIndex);

                            }
                            if (!TextUtils.isEmpty(givenName)) {

                                record.addField(givenName, givenLabel, 1, nameType, rawContactId, dataId, false, this, accountIndex);

                            }
                            if (!TextUtils.isEmpty(middleName)) {

                                record.addField(middleName, middleLabel, 2, nameType, rawContactId, dataId, false, this, accountIndex);

                            }
                            if (!TextUtils.isEmpty(familyName)) {

                                record.addField(familyName, familyLabel, 3, nameType, rawContactId, dataId, false, this, accountIndex);

                            }
                            if (!TextUtils.isEmpty(suffix)) {

                                record.addField(suffix, suffixLabel, 5, nameType, rawContactId, dataId, false, this, accountIndex);

                            }

                            nameCursor.moveToNext();

                        }
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();

                    Analytics.logError("ContactManager", ex);

                } finally {

                    nameCursor.close();
                }
            }

            DateUtils.getCurrentTime().longValue();

            String[] phoneProjection = DelaConstants.phoneProjection;
            // Unlike the name query, no mime type argument is appended, so ids is passed unchanged
            // as the argument array.
            String phoneSelection = "contact_id =  " + StringUtils.buildPlaceholders(ids);
            Cursor phoneCursor = this.context.getContentResolver().query(DelaConstants.phoneUri, phoneProjection, phoneSelection, ids, null);

            if (phoneCursor != null) {

                try {

                    if (phoneCursor.getCount() > 0) {

                        phoneCursor.moveToFirst();

                        ContactEntry record = null;

                        while (!phoneCursor.isAfterLast()) {

                            String contactId = (phoneCursor.getColumnIndex("contact_id") >= 0) ? (phoneCursor.getString(phoneCursor.getColumnIndex("contact_id"))) : (null);
                            String rawContactId = (phoneCursor.getColumnIndex("raw_contact_id") >= 0) ? (phoneCursor.getString(phoneCursor.getColumnIndex("raw_contact_id"))) : (contactId);
                            String dataId = (phoneCursor.getColumnIndex("_id") >= 0) ? (phoneCursor.getString(phoneCursor.getColumnIndex("_id"))) : (null);

                            if (contactId != null) {

                                record = this.getContactById(contactId);

                            }
                            if (record == null) {

                                phoneCursor.moveToNext();
                                continue;

                            }

                            int accountIndex = this.findAccountIndex(record, rawContactId);

                            if (this.isExcludedAccount(accountIndex)) {

                                phoneCursor.moveToNext();
                                continue;

                            }

                            String number = (phoneCursor.getColumnIndex("data1") >= 0) ? (phoneCursor.getString(phoneCursor.getColumnIndex("data1"))) : (null);

                            // Numbers rejected by PhoneUtils.isValidNumber produce no field.
                            if (!PhoneUtils.isValidNumber(number)) {

                                phoneCursor.moveToNext();
                                continue;

                            }

                            // The normalized number is stored; if normalizing yields nothing, the
                            // number is kept as read.
                            String normalized = PhoneUtils.normalizeNumber(number);

                            if (TextUtils.isEmpty(normalized)) {

                                normalized = number;

                            }

                            boolean primaryField = (phoneCursor.getColumnIndex("is_super_primary") >= 0) ? (phoneCursor.getInt(phoneCursor.getColumnIndex("is_super_primary")) > 0) : (false);

                            int phoneType;
                            String labelName;

                            // Type 0 takes its label from data3; other types get the platform's
                            // localized label with a custom string as fallback. A missing data2
                            // column gives type 0 and no label.
                            if (phoneCursor.getColumnIndex("data2") >= 0) {

                                phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex("data2"));

                                if (phoneType == 0 && phoneCursor.getColumnIndex("data3") >= 0) {

                                    labelName = phoneCursor.getString(phoneCursor.getColumnIndex("data3"));

                                } else {

                                    labelName = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(this.context.getResources(), phoneType,
                                            this.context.getResources().getString(R.string.dela_generic_phone_number_custom_string));

                                }
                            } else {

                                labelName = null;
                                phoneType = 0;

                            }

                            // skip unlabeled numbers already stored on this contact
                            if (TextUtils.isEmpty(labelName)) {

                                boolean exists = false;
                                ContactAttribIndex fields = record.fields;

                                if (fields != null) {

                                    int count = fields.size();

                                    for (int f = 0; f < count; f++) {

                                        ContactAttribute attrib = fields.getEntry(f);

                                        // The number is compared with every field value of the
                                        // contact, whatever the field type.
                                        if (attrib != null && TextUtils.equals(normalized, attrib.value)) {

                                            exists = true;
                                            break;
                                        }
                                    }
                                }

                                if (exists) {

                                    phoneCursor.moveToNext();
                                    continue;

                                }
                            }

                            record.addField(normalized, labelName, phoneType, ColumnValues.ContactFieldType.DELA_CONTACT_PHONE_NUMBER, rawContactId, dataId, primaryField, this, accountIndex);

                            phoneCursor.moveToNext();

                        }
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();

                    Analytics.logError("ContactManager", ex);

                } finally {

                    phoneCursor.close();
                }
            }

            DateUtils.getCurrentTime().longValue();

            String[] emailProjection = DelaConstants.emailProjection;
            String emailSelection = "contact_id = " + StringUtils.buildPlaceholders(ids);
            Cursor emailCursor = this.context.getContentResolver().query(DelaConstants.emailUri, emailProjection, emailSelection, ids, null);

            if (emailCursor != null) {

                try {

                    if (emailCursor.getCount() > 0) {

                        emailCursor.moveToFirst();

                        ContactEntry record = null;
                        String contactId = null;

                        while (!emailCursor.isAfterLast()) {

                            String email = emailCursor.getString(emailCursor.getColumnIndex("data1"));
                            boolean primaryField = emailCursor.getColumnIndex("is_super_primary") >= 0
                                    && emailCursor.getInt(emailCursor.getColumnIndex("is_super_primary")) > 0;

                            if (emailCursor.getColumnIndex("contact_id") >= 0) {

                                contactId = emailCursor.getString(emailCursor.getColumnIndex("contact_id"));

                            }

                            String rawContactId = (emailCursor.getColumnIndex("raw_contact_id") >= 0) ? (emailCursor.getString(emailCursor.getColumnIndex("raw_contact_id"))) : (contactId);
                            String dataId = (emailCursor.getColumnIndex("_id") >= 0) ? (emailCursor.getString(emailCursor.getColumnIndex("_id"))) : (null);

                            if (contactId != null) {

                                record = this.getContactById(contactId);

                            }

                            if (record != null) {

                                int accountIndex = this.findAccountIndex(record, rawContactId);

                                if (!this.isExcludedAccount(accountIndex)) {

                                    String labelName;
                                    int emailType;

                                    if (emailCursor.getColumnIndex("data2") >= 0) {

                                        emailType = emailCursor.getInt(emailCursor.getColumnIndex("data2"));

                                        // emailType 0 reads the custom label from data3; a missing
                                        // data2 column gives type -1 and no label.
                                        if (emailType == 0) {

                                            labelName = emailCursor.getString(emailCursor.getColumnIndex("data3"));

                                        } else {

                                            labelName = (String) ContactsContract.CommonDataKinds.Email.getTypeLabel(this.context.getResources(), emailType,
                                                    this.context.getResources().getString(R.string.dela_generic_phone_number_custom_string));

                                        }
                                    } else {

                                        labelName = null;
                                        emailType = -1;

                                    }

                                    record.addField(email, labelName, emailType, ColumnValues.ContactFieldType.DELA_CONTACT_EMAIL, rawContactId, dataId, primaryField, this, accountIndex);

                                    emailCursor.moveToNext();
                                    continue;
                                }
                            }

                            emailCursor.moveToNext();

                        }
                    }
                } catch (Exception ex) {

                    ex.printStackTrace();

                    Analytics.logError("ContactManager", ex);

                } finally {

                    emailCursor.close();
                }
            }

            DateUtils.getCurrentTime().longValue();

            // The remaining kinds are loaded by helpers that take the same id array; their contact
            // and raw id arguments are passed as null.
            this.syncOrganization(null, null, ids);

            DateUtils.getCurrentTime().longValue();

            this.syncNotes(null, null, ids);

            DateUtils.getCurrentTime().longValue();

            this.syncWebsites(null, null, ids);

            DateUtils.getCurrentTime().longValue();

            this.syncIm(null, null, ids);

            DateUtils.getCurrentTime().longValue();

            this.syncAddresses(null, null, ids);

            DateUtils.getCurrentTime().longValue();
        }
    }

    /**
     * Adds address fields for the given contact ids. Each postal-address row from an included
     * account becomes up to six fields with subtypes 0 to 5 for street, PO box, city, region,
     * postcode and country, so a row yields either no fields or all six.
     */
    public void syncAddresses(ContactEntry contact, String rawContactId, String[] accountIdentifier) {

        ColumnValues.ContactFieldType type = ColumnValues.ContactFieldType.DELA_CONTACT_ADDRESS;

        String[] sessionArgs = DelaConstants.addressProjection;
        int sessionArgsCount = accountIdentifier.length;
        String placeholders = StringUtils.buildPlaceholders(accountIdentifier);

        String[] fieldArgs = new String[sessionArgsCount + 1];

        for (int i = 0; i < sessionArgsCount; i++) {

            fieldArgs[i] = accountIdentifier[i];

        }
        fieldArgs[sessionArgsCount] = "vnd.android.cursor.item/postal-address_v2";

        String selection = "( contact_id = " + placeholders + " )  AND mimetype = ? ";
        Cursor cResult = this.context.getContentResolver().query(DelaConstants.dataUri, sessionArgs, selection, fieldArgs, null);

        if (cResult != null) {

            try {

                if (cResult.getCount() > 0) {

                    cResult.moveToFirst();

                    String contactId = null;
                    ContactEntry record = null;

                    while (!cResult.isAfterLast()) {

                        if (cResult.getColumnIndex("contact_id") >= 0) {

                            contactId = cResult.getString(cResult.getColumnIndex("contact_id"));

                        }

                        String rawId = (cResult.getColumnIndex("raw_contact_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("raw_contact_id"))) : (contactId);
                        String dataId = (cResult.getColumnIndex("_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("_id"))) : (null);

                        if (contactId != null) {

                            record = this.getContactById(contactId);

                        }

                        if (record != null) {

                            int accountIndex = this.findAccountIndex(record, rawId);

                            if (!this.isExcludedAccount(accountIndex)) {

                                // Column mapping: data4 street, data5 PO box, data7 city, data8
                                // region, data9 postcode, data10 country, as in the platform
                                // StructuredPostal kind.
                                String street = (cResult.getColumnIndex("data4") >= 0) ? (cResult.getString(cResult.getColumnIndex("data4"))) : (null);
                                boolean hasValue = !TextUtils.isEmpty(street);
                                String streetLabel = ContactAttribute.getAddressLabel(this.context, 0);

                                String pobox = (cResult.getColumnIndex("data5") >= 0) ? (cResult.getString(cResult.getColumnIndex("data5"))) : (null);
                                if (!TextUtils.isEmpty(pobox)) {
                                    hasValue = true;
                                }
                                String poboxLabel = ContactAttribute.getAddressLabel(this.context, 1);

                                String city = (cResult.getColumnIndex("data7") >= 0) ? (cResult.getString(cResult.getColumnIndex("data7"))) : (null);
                                if (!TextUtils.isEmpty(city)) {
                                    hasValue = true;
                                }
                                String cityLabel = ContactAttribute.getAddressLabel(this.context, 2);

                                String region = (cResult.getColumnIndex("data8") >= 0) ? (cResult.getString(cResult.getColumnIndex("data8"))) : (null);
                                if (!TextUtils.isEmpty(region)) {
                                    hasValue = true;
                                }
                                String regionLabel = ContactAttribute.getAddressLabel(this.context, 3);

                                String postCode = (cResult.getColumnIndex("data9") >= 0) ? (cResult.getString(cResult.getColumnIndex("data9"))) : (null);
                                if (!TextUtils.isEmpty(postCode)) {
                                    hasValue = true;
                                }
                                String postCodeLabel = ContactAttribute.getAddressLabel(this.context, 4);

                                String country = (cResult.getColumnIndex("data10") >= 0) ? (cResult.getString(cResult.getColumnIndex("data10"))) : (null);
                                if (!TextUtils.isEmpty(country)) {
                                    hasValue = true;
                                }
                                String countryLabel = ContactAttribute.getAddressLabel(this.context, 5);

                                // all parts are stored once any part has a value
                                if (!TextUtils.isEmpty(street) || hasValue) {
                                    record.addField(street, streetLabel, 0, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(pobox) || hasValue) {
                                    record.addField(pobox, poboxLabel, 1, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(city) || hasValue) {
                                    record.addField(city, cityLabel, 2, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(region) || hasValue) {
                                    record.addField(region, regionLabel, 3, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(postCode) || hasValue) {
                                    record.addField(postCode, postCodeLabel, 4, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(country) || hasValue) {
                                    record.addField(country, countryLabel, 5, type, rawId, dataId, false, this, accountIndex);
                                }

                                cResult.moveToNext();
                                continue;
                            }
                        }

                        cResult.moveToNext();

                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();

                Analytics.logError("ContactManager", ex);

            } finally {

                cResult.close();
            }
        }
    }
    /**
     * Adds one IM field with subtype -1 for each row with a non-empty data1; the label is data3,
     * or the generic web address label string when data3 is empty.
     */
    public void syncIm(ContactEntry contact, String rawContactId, String[] accountIdentifier) {

        String[] sessionArgs = DelaConstants.imProjection;
        int sessionArgsCount = accountIdentifier.length;
        String placeholders = StringUtils.buildPlaceholders(accountIdentifier);

        String[] rates = new String[sessionArgsCount + 1];

        for (int i = 0; i < sessionArgsCount; i++) {

            rates[i] = accountIdentifier[i];

        }
        rates[sessionArgsCount] = "vnd.android.cursor.item/im";

        // The IS NOT NULL filter drops null values in the query; empty strings are still skipped
        // below.
        String selection = "( contact_id = " + placeholders + " )  AND mimetype = ?  AND data1 IS NOT NULL";
        Cursor cResult = this.context.getContentResolver().query(DelaConstants.dataUri, sessionArgs, selection, rates, null);

        if (cResult != null) {

            try {

                if (cResult.getCount() > 0) {

                    cResult.moveToFirst();

                    String contactId = null;
                    ContactEntry record = null;

                    while (!cResult.isAfterLast()) {

                        if (cResult.getColumnIndex("contact_id") >= 0) {

                            contactId = cResult.getString(cResult.getColumnIndex("contact_id"));

                        }

                        String rawId = (cResult.getColumnIndex("raw_contact_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("raw_contact_id"))) : (contactId);
                        String dataId = (cResult.getColumnIndex("_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("_id"))) : (null);

                        if (contactId != null) {

                            record = this.getContactById(contactId);

                        }

                        if (record != null) {

                            int accountIndex = this.findAccountIndex(record, rawId);

                            if (!this.isExcludedAccount(accountIndex)) {

                                String dst;

                                if (cResult.getColumnIndex("data1") >= 0) {

                                    dst = cResult.getString(cResult.getColumnIndex("data1"));

                                    if (!TextUtils.isEmpty(dst)) {

                                        FirebaseAnalytics analytics = Analytics.analytics;

                                    }
                                } else {

                                    dst = null;

                                }

                                String labelName;

                                if (!TextUtils.isEmpty(dst)) {

                                    labelName = (cResult.getColumnIndex("data3") >= 0) ? (cResult.getString(cResult.getColumnIndex("data3"))) : (null);

                                    if (TextUtils.isEmpty(labelName)) {

                                        labelName = this.context.getResources().getString(R.string.generic_web_address_label_str);

                                    }
                                } else {

                                    labelName = null;

                                }

                                if (!TextUtils.isEmpty(dst)) {

                                    record.addField(dst, labelName, -1, ColumnValues.ContactFieldType.DELA_CONTACT_IM, rawId, dataId, false, this, accountIndex);

                                }

                                cResult.moveToNext();
                                continue;
                            }
                        }

                        cResult.moveToNext();

                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();

                Analytics.logError("ContactManager", ex);

            } finally {

                cResult.close();
            }
        }
    }
    /**
     * Adds one note field with subtype -1 for each row with a non-empty data1, labelled with the
     * generic note string.
     */
    public void syncNotes(ContactEntry contact, String rawContactId, String[] accountIdentifier) {

        String[] sessionArgs = DelaConstants.noteProjection;
        int sessionArgsCount = accountIdentifier.length;
        String placeholders = StringUtils.buildPlaceholders(accountIdentifier);

        String[] rates = new String[sessionArgsCount + 1];

        for (int i = 0; i < sessionArgsCount; i++) {

            rates[i] = accountIdentifier[i];

        }
        rates[sessionArgsCount] = "vnd.android.cursor.item/note";

        String selection = "( contact_id = " + placeholders + " )  AND mimetype = ?  AND data1 IS NOT NULL";
        Cursor cResult = this.context.getContentResolver().query(DelaConstants.dataUri, sessionArgs, selection, rates, null);

        if (cResult != null) {

            try {

                if (cResult.getCount() > 0) {

                    cResult.moveToFirst();

                    String contactId = null;
                    ContactEntry record = null;

                    while (!cResult.isAfterLast()) {

                        if (cResult.getColumnIndex("contact_id") >= 0) {

                            contactId = cResult.getString(cResult.getColumnIndex("contact_id"));

                        }

                        String rawId = (cResult.getColumnIndex("raw_contact_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("raw_contact_id"))) : (contactId);
                        String dataId = (cResult.getColumnIndex("_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("_id"))) : (null);

                        if (contactId != null) {

                            record = this.getContactById(contactId);

                        }

                        if (record != null) {

                            int accountIndex = this.findAccountIndex(record, rawId);

                            if (!this.isExcludedAccount(accountIndex)) {

                                String dst = (cResult.getColumnIndex("data1") >= 0) ? (cResult.getString(cResult.getColumnIndex("data1"))) : (null);

                                String labelName = (!TextUtils.isEmpty(dst)) ? (this.context.getResources().getString(R.string.generic_contact_note_label)) : (null);

                                if (!TextUtils.isEmpty(dst)) {

                                    record.addField(dst, labelName, -1, ColumnValues.ContactFieldType.DELA_CONTACT_NOTES, rawId, dataId, false, this, accountIndex);

                                }

                                cResult.moveToNext();
                                continue;
                            }
                        }

                        cResult.moveToNext();

                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();

                Analytics.logError("ContactManager", ex);

            } finally {

                cResult.close();
            }
        }
    }
    /**
     * Adds organization fields: company from data1 with the data3 label or a default label, then
     * title data4, job description data6, department data5, office location data9 and symbol data7
     * as subtypes 1 to 5.
     */
    public void syncOrganization(ContactEntry contact, String rawContactId, String[] accountIdentifier) {

        ColumnValues.ContactFieldType type = ColumnValues.ContactFieldType.DELA_CONTACT_ORGANIZATION;

        String[] sessionArgs = DelaConstants.organizationProjection;
        int sessionArgsCount = accountIdentifier.length;
        String placeholders = StringUtils.buildPlaceholders(accountIdentifier);

        String[] fieldArgs = new String[sessionArgsCount + 1];

        for (int i = 0; i < sessionArgsCount; i++) {

            fieldArgs[i] = accountIdentifier[i];

        }
        fieldArgs[sessionArgsCount] = "vnd.android.cursor.item/organization";

        String selection = "( contact_id = " + placeholders + " )  AND mimetype = ? ";
        Cursor cResult = this.context.getContentResolver().query(DelaConstants.dataUri, sessionArgs, selection, fieldArgs, null);

        if (cResult != null) {

            try {

                if (cResult.getCount() > 0) {

                    cResult.moveToFirst();

                    String contactId = null;
                    ContactEntry record = null;

                    while (!cResult.isAfterLast()) {

                        if (cResult.getColumnIndex("contact_id") >= 0) {

                            contactId = cResult.getString(cResult.getColumnIndex("contact_id"));

                        }

                        String rawId = (cResult.getColumnIndex("raw_contact_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("raw_contact_id"))) : (contactId);
                        String dataId = (cResult.getColumnIndex("_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("_id"))) : (null);

                        if (contactId != null) {

                            record = this.getContactById(contactId);

                        }

                        if (record != null) {

                            int accountIndex = this.findAccountIndex(record, rawId);

                            if (!this.isExcludedAccount(accountIndex)) {

                                String company = (cResult.getColumnIndex("data1") >= 0) ? (cResult.getString(cResult.getColumnIndex("data1"))) : (null);
                                String companyLabel = (cResult.getColumnIndex("data3") >= 0) ? (cResult.getString(cResult.getColumnIndex("data3"))) : (null);

                                if (!TextUtils.isEmpty(company) && TextUtils.isEmpty(companyLabel)) {

                                    companyLabel = ContactAttribute.getOrgLabel(this.context, 0);

                                }

                                String title = (cResult.getColumnIndex("data4") >= 0) ? (cResult.getString(cResult.getColumnIndex("data4"))) : (null);
                                boolean hasValue = !TextUtils.isEmpty(title);
                                String titleLabel = ContactAttribute.getOrgLabel(this.context, 1);

                                String jobDescription = (cResult.getColumnIndex("data6") >= 0) ? (cResult.getString(cResult.getColumnIndex("data6"))) : (null);
                                if (!TextUtils.isEmpty(jobDescription)) {
                                    hasValue = true;
                                }
                                String jobDescriptionLabel = ContactAttribute.getOrgLabel(this.context, 2);

                                String department = (cResult.getColumnIndex("data5") >= 0) ? (cResult.getString(cResult.getColumnIndex("data5"))) : (null);
                                if (!TextUtils.isEmpty(department)) {
                                    hasValue = true;
                                }
                                String departmentLabel = ContactAttribute.getOrgLabel(this.context, 3);

                                String officeLocation = (cResult.getColumnIndex("data9") >= 0) ? (cResult.getString(cResult.getColumnIndex("data9"))) : (null);
                                if (!TextUtils.isEmpty(officeLocation)) {
                                    hasValue = true;
                                }
                                String officeLocationLabel = ContactAttribute.getOrgLabel(this.context, 4);

                                String symbol = (cResult.getColumnIndex("data7") >= 0) ? (cResult.getString(cResult.getColumnIndex("data7"))) : (null);
                                if (!TextUtils.isEmpty(symbol)) {
                                    hasValue = true;
                                }
                                String symbolLabel = ContactAttribute.getOrgLabel(this.context, 5);

                                // hasValue is raised only by the five parts after company.
                                // Example: a row with only a company adds one field, while a row
                                // with only a title adds all six fields, company included.
                                boolean empty = TextUtils.isEmpty(company);

                                // all parts are stored once any part has a value
                                if (!empty || hasValue) {
                                    record.addField(company, companyLabel, 0, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(title) || hasValue) {
                                    record.addField(title, titleLabel, 1, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(jobDescription) || hasValue) {
                                    record.addField(jobDescription, jobDescriptionLabel, 2, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(department) || hasValue) {
                                    record.addField(department, departmentLabel, 3, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(officeLocation) || hasValue) {
                                    record.addField(officeLocation, officeLocationLabel, 4, type, rawId, dataId, false, this, accountIndex);
                                }
                                if (!TextUtils.isEmpty(symbol) || hasValue) {
                                    record.addField(symbol, symbolLabel, 5, type, rawId, dataId, false, this, accountIndex);
                                }

                                cResult.moveToNext();
                                continue;
                            }
                        }

                        cResult.moveToNext();

                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();

                Analytics.logError("ContactManager", ex);

            } finally {

                cResult.close();
            }
        }
    }
    /**
     * Adds one website field with subtype -1 for each row with a non-empty data1; the label is
     * data3, or the generic web address label string when data3 is empty.
     */
    public void syncWebsites(ContactEntry contact, String rawContactId, String[] accountIdentifier) {

        String[] sessionArgs = DelaConstants.websiteProjection;
        int sessionArgsCount = accountIdentifier.length;
        String placeholders = StringUtils.buildPlaceholders(accountIdentifier);

        String[] rates = new String[sessionArgsCount + 1];

        for (int k = 0; k < sessionArgsCount; k++) {

            rates[k] = accountIdentifier[k];

        }
        rates[sessionArgsCount] = "vnd.android.cursor.item/website";

        String pattern = "( contact_id = " + placeholders + " )  AND mimetype = ?  AND data1 IS NOT NULL";
        Cursor cResult = this.context.getContentResolver().query(DelaConstants.dataUri, sessionArgs, pattern, rates, null);

        if (cResult != null) {

            try {

                if (cResult.getCount() > 0) {

                    cResult.moveToFirst();

                    String contactId = null;
                    ContactEntry record = null;

                    while (!cResult.isAfterLast()) {

                        if (cResult.getColumnIndex("contact_id") >= 0) {

                            contactId = cResult.getString(cResult.getColumnIndex("contact_id"));

                        }

                        String rawId = (cResult.getColumnIndex("raw_contact_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("raw_contact_id"))) : (contactId);
                        String dataId = (cResult.getColumnIndex("_id") >= 0) ? (cResult.getString(cResult.getColumnIndex("_id"))) : (null);

                        if (contactId != null) {

                            record = this.getContactById(contactId);

                        }

                        if (record != null) {

                            int accountIndex = this.findAccountIndex(record, rawId);

                            if (!this.isExcludedAccount(accountIndex)) {

                                String dst;

                                if (cResult.getColumnIndex("data1") >= 0) {

                                    dst = cResult.getString(cResult.getColumnIndex("data1"));

                                    if (!TextUtils.isEmpty(dst)) {

                                        FirebaseAnalytics analytics = Analytics.analytics;

                                    }
                                } else {

                                    dst = null;

                                }

                                String labelName;

                                if (!TextUtils.isEmpty(dst)) {

                                    labelName = (cResult.getColumnIndex("data3") >= 0) ? (cResult.getString(cResult.getColumnIndex("data3"))) : (null);

                                    if (TextUtils.isEmpty(labelName)) {

                                        labelName = this.context.getResources().getString(R.string.generic_web_address_label_str);

                                    }
                                } else {

                                    labelName = null;

                                }

                                if (!TextUtils.isEmpty(dst)) {

                                    record.addField(dst, labelName, -1, ColumnValues.ContactFieldType.DELA_CONTACT_WEB_ADDRESS, rawId, dataId, false, this, accountIndex);

                                }

                                cResult.moveToNext();
                                continue;
                            }
                        }

                        cResult.moveToNext();

                    }
                }
            } catch (Exception ex) {

                ex.printStackTrace();

                Analytics.logError("ContactManager", ex);

            } finally {

                cResult.close();
            }
        }
    }

    /**
     * Returns the cached frequent contacts and rebuilds them at most once a day or when the cache
     * was cleared. The rebuild appends to the existing list: ids already in it are marked as seen,
     * and each provider row whose contact is cached and not yet seen adds that contact's launcher
     * item and marks all its ids. Returns an empty list before the first load or without
     * permission.
     */
    public ArrayList<LauncherEntity> getFrequentContacts() {

        long now = System.currentTimeMillis();
        long elapsed = now - this.lastRecentQuery;
        String sortOrder = PhoneUtils.getSortOrder(1);

        this.ensurePermission();

        if (this.initialized && this.contactsPermitted) {

            try {

                // refresh at most once a day
                if (elapsed > 86400000L || this.recentContacts == null) {

                    HashSet<String> seen = new HashSet<>();
                    Cursor cursor = this.context.getContentResolver().query(DelaConstants.contactFrequentUri, DelaConstants.contactBasicProjection, null, null, sortOrder);
                    ArrayList<LauncherEntity> recent = this.recentContacts;

                    if (recent == null) {

                        this.recentContacts = new ArrayList<>();

                    } else if (recent.size() > 0) {

                        for (int i = 0; i < this.recentContacts.size(); i++) {

                            ArrayList<String> ids = this.recentContacts.get(i).shortcut.getContactIds();

                            if (ids.size() > 0) {

                                for (int k = 0; k < ids.size(); k++) {

                                    if (!TextUtils.isEmpty(ids.get(k))) {

                                        seen.add(ids.get(k));

                                    }
                                }
                            }
                        }
                    }

                    // lastRecentQuery moves forward only when rows came back, so an empty result
                    // is queried again on the next call.
                    if (cursor != null && cursor.moveToFirst()) {

                        cursor.getCount();

                        while (!cursor.isAfterLast()) {

                            String id = null;

                            if (cursor.getColumnIndex("_id") >= 0) {

                                id = cursor.getString(cursor.getColumnIndex("_id"));

                            }

                            if (!TextUtils.isEmpty(id)) {

                                ContactEntry entry = this.getContactById(id);

                                // Marking every id of a merged contact keeps it from being added a
                                // second time through another of its ids.
                                if (entry != null && !seen.contains(id)) {

                                    LauncherEntity account = entry.account;

                                    if (account != null) {

                                        ArrayList<String> ids = entry.getContactIds();

                                        if (ids.size() > 0) {

                                            for (int k = 0; k < ids.size(); k++) {

                                                if (!TextUtils.isEmpty(ids.get(k))) {

                                                    seen.add(ids.get(k));

                                                }
                                            }
                                        }

                                        this.recentContacts.add(account);
                                    }
                                }
                            }

                            cursor.moveToNext();
                        }

                        cursor.close();

                        this.lastRecentQuery = now;
                    }
                }
            } catch (Exception ex) {

                FirebaseAnalytics analytics2 = Analytics.analytics;

            }

            ArrayList<LauncherEntity> result = this.recentContacts;

            if (result == null) {

                result = new ArrayList<>();

            }

            result.size();

            return result;
        }

        return new ArrayList<>();
    }

    /**
     * Finds cached contacts with a phone row whose data1 (number) or data4 (normalized number)
     * contains the query, in the order from PhoneUtils.getSortOrder(sort). Every id of each match
     * is added to the caller's seen set, so repeated rows and later searches with the same set
     * skip it. Contacts not in contactsById are ignored, and errors return the matches found so
     * far.
     */
    public ArrayList<ContactEntry> searchByNumber(String query, int sort, HashSet<String> seen, String[] projection) {

        ArrayList<ContactEntry> result = new ArrayList<>();
        String sortOrder = PhoneUtils.getSortOrder(sort);

        try {

            // The query goes between % wildcards. Example: "55" matches any number containing 55;
            // a % or _ in the query also acts as a wildcard.
            String pattern = "%" + query + "%";
            String[] args = { pattern, pattern };

            Cursor cursor = this.context.getContentResolver().query(DelaConstants.phoneUri, projection, "data1 LIKE ? OR data4 LIKE ?", args, sortOrder);

            if (cursor != null && cursor.moveToFirst()) {

                cursor.getCount();

                while (!cursor.isAfterLast()) {

                    String id = cursor.getString(cursor.getColumnIndex("contact_id"));
                    ContactEntry entry = this.getContactById(id);

                    if (entry != null && !seen.contains(id)) {

                        ArrayList<LabeledValue> ids = (ArrayList<LabeledValue>) entry.getEntries(false).items;

                        for (int i = 0; i < ids.size(); i++) {

                            seen.add(ids.get(i).value);

                        }

                        result.add(entry);
                    }

                    cursor.moveToNext();
                }

                cursor.close();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Counts, over all cached contacts, how many ids carry each account index as their type, and
     * picks the highest count. Ties keep the lower index, and no counts at all give 0. Example:
     * counts [3, 7, 7] give index 1.
     */
    public void computePrimaryAccount() {

        int count = this.accounts.size();
        int max = 0;
        int primeIndex = 0;

        // the account holding most of the raw contacts becomes the primary one
        int[] proportion = new int[count];

        for (ContactEntry contact : this.contactsByName.values()) {

            ArrayList<LabeledValue> phoneNumbers = (ArrayList<LabeledValue>) contact.getEntries(false).items;

            for (int i = 0; i < phoneNumbers.size(); i++) {

                int type = phoneNumbers.get(i).type;

                if (type >= 0 && type < this.accounts.size()) {

                    proportion[type]++;

                }
            }
        }
        for (int i = 0; i < count; i++) {

            if (proportion[i] > max) {

                max = proportion[i];

                primeIndex = i;

            }
        }
        this.primaryAccountIndex = primeIndex;
    }
    /**
     * Adds every device account whose sync adapter serves the contacts authority, and marks an
     * account pinned when that adapter cannot upload; isExcludedAccount then skips pinned
     * accounts. An exception ends the scan with no report.
     */
    public final void loadSyncAccounts() {

        try {

            SyncAdapterType[] sync = ContentResolver.getSyncAdapterTypes();

            if (sync != null) {

                for (SyncAdapterType info : sync) {

                    String name = info.accountType;

                    // check for contact provider sync
                    if (ContactsContract.AUTHORITY.equals(info.authority)) {

                        boolean writeAccess = info.supportsUploading();

                        Account[] deviceAccounts = AccountManager.get(this.context).getAccountsByType(info.accountType);

                        if (deviceAccounts != null) {

                            for (Account account : deviceAccounts) {

                                String nameValue = account.name;
                                String typeValue = account.type;

                                this.addAccount(nameValue, typeValue);

                                // The act > 0 check leaves index 0 untouched; that index belongs
                                // to the local account and is also what getAccountIndex returns
                                // for an unknown pair.
                                int act = this.getAccountIndex(nameValue, typeValue);

                                if (act > 0 && act < this.accounts.size()) {

                                    KeyPair dataAccount = this.accounts.get(act);

                                    if (dataAccount != null) {

                                        // accounts that cannot upload are read only
                                        boolean readOnly = !writeAccess;

                                        dataAccount.pinned = readOnly;

                                        if (readOnly) {

                                            FirebaseAnalytics analytics2 = Analytics.analytics;

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

            FirebaseAnalytics analytics = Analytics.analytics;

        }
    }
    /**
     * Marks known accounts of contact sync adapters that cannot upload as pinned. Unlike
     * loadSyncAccounts it adds no accounts and never clears the flag.
     */
    public final void markLocalAccounts() {

        try {

            SyncAdapterType[] sync = ContentResolver.getSyncAdapterTypes();

            if (sync != null) {

                for (SyncAdapterType info : sync) {

                    String name = info.accountType;

                    // read only contact accounts
                    if (ContactsContract.AUTHORITY.equals(info.authority) && !info.supportsUploading()) {

                        Account[] deviceAccounts = AccountManager.get(this.context).getAccountsByType(info.accountType);

                        if (deviceAccounts != null) {

                            for (Account account : deviceAccounts) {

                                int act = this.getAccountIndex(account.name, account.type);

                                if (act > 0 && act < this.accounts.size()) {

                                    KeyPair dataAccount = this.accounts.get(act);

                                    if (dataAccount != null) {

                                        dataAccount.pinned = true;

                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

            FirebaseAnalytics analytics = Analytics.analytics;

        }
    }
    /**
     * Appends an account and records its position; a name and type already present are ignored.
     * The name is lower-cased first, and names that are empty, digits only, or match a fixed list
     * of substrings and exact names are marked disabled and hidden.
     */
    public final void addAccount(String name, String type) {

        if (!this.hasAccount(name, type)) {

            KeyPair account = new KeyPair(name, type);

            int index = this.accounts.size();
            // The position is the size before the add, so the first account gets 0.
            String key = KeyPair.joinKey(name, type);

            this.accounts.size();

            this.accounts.add(account);
            this.accountIndexByKey.put(key, index);

            String checkAccountItem;
            boolean isRegular;

            // messenger, sim and phone accounts are disabled
            if (!TextUtils.isEmpty(name) && !TextUtils.isDigitsOnly(checkAccountItem = name.toLowerCase()) && !checkAccountItem.contains("whatsapp")
                    && !checkAccountItem.contains("paytm") && !checkAccountItem.contains(".sim") && !checkAccountItem.contains("instagram")
                    && !checkAccountItem.contains(".phone") && !checkAccountItem.equals("signal") && !checkAccountItem.equals("duo")) {

                isRegular = true;

            } else {

                isRegular = false;

            }

            if (!isRegular) {

                account.enabled = false;
                account.visible = false;

            }

            name.contains("whatsapp");
        }
    }
    /**
     * Queries the given URI for its aggregate contact id and returns [contact id, id parsed from
     * the URI's last segment]. Both stay null when the query fails or returns no rows, and with
     * several rows the last one wins. saveContact passes a raw contact URI, so the second element
     * is the raw contact id.
     */
    public final String[] getContactIdFromUri(Uri u) {

        String[] result = new String[2];
        long tailSegment = ContentUris.parseId(u);
        Cursor cResult = null;

        result[0] = null;
        result[1] = null;

        ContentResolver mResolver = this.context.getContentResolver();

        String[] projection = new String[]{ android.provider.ContactsContract.Data.CONTACT_ID };

        this.ensurePermission();

        try {

            cResult = mResolver.query(u, projection, null, null, null);

        } catch (Exception ex) {

            FirebaseAnalytics analytics2 = Analytics.analytics;

        }

        if (cResult != null) {

            while (cResult.moveToNext()) {

                result[0] = cResult.getString(0);
                result[1] = Long.toString(tailSegment);

            }

            try {

                cResult.close();

            } catch (Exception ex) {

                ex.printStackTrace();

            }
        }

        return result;
    }
    /**
     * Sets contactsPermitted once the permission is found to be granted; it never sets it back to
     * false.
     */
    public void ensurePermission() {

        // lazy loaded read permission
        if (!this.contactsPermitted && PermissionUtils.hasContactsPermission(this.context)) {

            this.contactsPermitted = true;

        }
    }
    public final boolean hasAccount(String name, String type) {

        String key = KeyPair.joinKey(name, type);

        return this.accountIndexByKey.containsKey(key);
    }
    /**
     * True for every field of a local-only entry and for any changed field; applyChanges treats
     * this as an insert.
     */
    public final boolean canInsertEntry(ContactEntry originContactId, FieldLabelSelector entry) {

        boolean result;
        result = (originContactId.localOnly || entry.changed);
        return result;

    }
    /**
     * True for an unchanged field with numberChanged on a contact that is not local-only;
     * applyChanges turns it into a delete.
     */
    public final boolean isPendingLocalUpdate(ContactEntry parentEntry, FieldLabelSelector entry) {

        boolean result;
        result = !parentEntry.localOnly && !entry.changed && entry.numberChanged;
        return result;

    }
    /**
     * True when a field is both changed and numberChanged; applyChanges skips such values.
     */
    public final boolean isReadyToPush(FieldLabelSelector entry) {

        boolean result;
        result = (entry.changed && entry.numberChanged);
        return result;

    }
    /**
     * Decides whether rows of the account at this index are skipped while fields load. An account
     * is kept only if its name is non-empty, it is not pinned, it matches none of the fixed
     * substrings or exact names, and it is not digits only; a digits-only name still counts as
     * regular when its type contains "com.". Example: name "12345" with type "com.x" is kept, with
     * type "local" it is excluded. An index past the end is not excluded.
     */
    public final boolean isExcludedAccount(int index) {

        boolean excluded = false;

        if (index < this.accounts.size()) {

            KeyPair account = this.accounts.get(index);
            String name = account.label;

            if (!TextUtils.isEmpty(name)) {

                String lowerName = name.toLowerCase();
                boolean pinned = account.pinned;
                boolean digitsOnly = TextUtils.isDigitsOnly(lowerName);

                // numeric names with a package like type are regular accounts
                if (digitsOnly) {

                    String type = account.value;

                    if (!TextUtils.isEmpty(type) && type.toLowerCase().contains("com.")) {

                        digitsOnly = false;

                    }
                }

                if (!pinned && !digitsOnly && !lowerName.contains("whatsapp") && !lowerName.contains("paytm") && !lowerName.contains(".sim")
                        && !lowerName.contains("instagram") && !lowerName.contains(".phone") && !lowerName.equals("signal") && !lowerName.equals("duo")) {

                    return excluded;

                }
            }

            excluded = true;
        }

        return excluded;
    }
    /**
     * Finds the account index of a raw contact id. If the entry's otherEntries knows the id, it
     * answers directly. Otherwise RawContacts is queried for account name and type, an unseen
     * account is added and the pinned marks are refreshed, and that account's index is returned.
     * The result is 0 when the query fails or finds no row.
     */
    public int findAccountIndex(ContactEntry entry, String rawId) {

        AccountValueList rawContactAccounts = entry.otherEntries;
        int accountIndexByUID = 0;

        // A null otherEntries counts as unknown, which costs one provider query for every row
        // looked up.
        boolean unknownRawContact = (rawContactAccounts != null) ?
                !rawContactAccounts.accountByValue.containsKey(rawId) : (true);

        if (unknownRawContact) {

            // query database for contacts account type
            Uri uri = DelaConstants.rawContactsUri;
            String[] projection = DelaConstants.accountProjection;
            String[] args = { String.valueOf(rawId) };

            Cursor c1 = null;

            try {

                c1 = this.context.getContentResolver().query(uri, projection, "_id=?", args, null);

                if (c1 != null && c1.getCount() > 0) {

                    c1.moveToFirst();

                    String accountName = (c1.getColumnIndex("account_name") >= 0) ?
                            (c1.getString(c1.getColumnIndex("account_name"))) : (null);
                    String accountType = (c1.getColumnIndex("account_type") >= 0) ?
                            (c1.getString(c1.getColumnIndex("account_type"))) : (null);

                    c1.close();
                    c1 = null;

                    // markLocalAccounts runs right after the add, so a new account that cannot
                    // upload is pinned before isExcludedAccount checks it.
                    if (!this.hasAccount(accountName, accountType)) {

                        this.addAccount(accountName, accountType);
                        this.markLocalAccounts();

                    }

                    accountIndexByUID = this.getAccountIndex(accountName, accountType);

                }
            } catch (Exception ex) {

                FirebaseAnalytics analytics = Analytics.analytics;

            } finally {

                if (c1 != null) {

                    c1.close();

                }
            }
        } else {

            AccountValueList knownAccounts = entry.otherEntries;

            if ((knownAccounts != null) ? knownAccounts.accountByValue.containsKey(rawId) : (false)) {

                accountIndexByUID = entry.otherEntries.getAccountIndex(rawId);

            }
        }

        return accountIndexByUID;
    }

}
