/*
 * Background job that reacts to a contacts change reported by a ContactChangeObserver, with the
 * observer's mode selecting the work. Any ordinal other than 3 reloads contacts through the shared
 * manager into a new ContactRegistry. Ordinal 3 resets the stored link and settings data, reads
 * contacts deleted since the manager's syncTimestamp, and unlinks each one from the manager's maps
 * and the home screen. The reload first checks the manager's initialized and setupDone flags, its
 * batch flag and the global syncing flag. The deletion path returns null.
 */
package app.contact;

import android.database.Cursor;
import android.net.Uri;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.common.BackgroundWorker;
import app.common.JsonLinkUtils;
import app.common.JsonSettings;
import app.db.DelaConstants;
import app.types.EntityTypes;
import app.ui2.ResetItemRunnable;
import app.ui2.StartupRunnable;
import app.util2.TextChecks;

// Background work started by ContactChangeObserver
public class ContactSyncTask extends BackgroundWorker.Task {
    public final ContactChangeObserver observer;

    public ContactSyncTask(ContactChangeObserver changeObserver, ContactManager sync) {
        // Task is an inner class, so the manager is passed as its enclosing instance through a
        // qualified superclass constructor call.
        sync.super();
        observer = changeObserver;
    }

    @Override
    public ContactRegistry doInBackground(Void... v) {
        int ctype = EntityTypes.ordinal(observer.mode);
        // Stays null on the deletion branch, so callers get null back there.
        ContactRegistry updates = null;
        if (ctype != 3) {
            String tag = ContactChangeObserver.TAG;
            // A fresh empty registry is returned when the manager is not ready, so a skipped
            // reload yields an empty result rather than null.
            updates = new ContactRegistry();
            ContactManager sync = observer.sync;
            // Reload only when the manager is set up and no sync is running
            if (sync.initialized && !ContactManager.syncing && sync.setupDone) {
                // While a batch is in progress, only the refreshing flag is set and the empty
                // registry is returned.
                if (!sync.batchInProgress)
                    updates = sync.loadContact(null);
                else sync.refreshing = true;
            }
        } else { // Delete any links of deleted contacts
            ContactManager sync = observer.sync;
            // Both resets run on every deletion pass, even when observing is off or nothing was
            // deleted.
            JsonLinkUtils.resetDelaJson(sync.context);
            JsonSettings.resetSettings(sync.context);
            ArrayList<String> deletions;
            if (sync.observing) {
                deletions = new ArrayList<>(); // IDs of contacts deleted since the last sync
                Uri uri = DelaConstants.deletedContactsUri;
                // Only rows deleted strictly after the stored timestamp are requested. With
                // syncTimestamp 1000, a row at 1000 is skipped and one at 1500 is returned.
                String[] selectionArgs = new String[] {String.valueOf(sync.syncTimestamp)};
                // Tracks the largest deletion time seen; it is stored back after the cursor is
                // read, so the next pass starts from it.
                long newTimestamp = sync.syncTimestamp;
                sync.ensurePermission();
                Cursor c;
                try {
                    c = sync.context.getContentResolver().query(uri, null, "contact_deleted_timestamp > ?",
                            selectionArgs, null);
                } catch (Exception e) {
                    // A failing query is treated as having no rows, which leaves the timestamp
                    // unchanged.
                    c = null;
                }
                try {
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            long time = 0;
                            String id = null;
                            // The column index is checked for -1, so a result lacking the column
                            // skips the value instead of throwing.
                            if (c.getColumnIndex("contact_id") >= 0)
                                id = c.getString(c.getColumnIndex("contact_id"));
                            if (id != null && TextChecks.isValid(id)) {
                                if (c.getColumnIndex("contact_deleted_timestamp") >= 0)
                                    time = Long.parseLong(c.getString(c.getColumnIndex("contact_deleted_timestamp")));
                                // Only rows with a valid id advance the timestamp. For example,
                                // times 1200 and 1500 leave newTimestamp at 1500.
                                if (newTimestamp < time) newTimestamp = time;
                                deletions.add(id);
                            }
                            c.moveToNext();
                        }
                        c.close();
                        // Nulling c keeps the finally block from closing the cursor a second time.
                        c = null; // Closed it, now null
                    }
                } catch (NumberFormatException ex) {
                    // A non-numeric timestamp ends the scan early. Ids already collected are still
                    // processed, and newTimestamp keeps the largest value read so far.
                    ex.printStackTrace();
                } finally {
                    if (c != null) c.close();
                }
                sync.syncTimestamp = newTimestamp;
            } else {
                deletions = null;
            }

            // Now delete these links by ID
            if (deletions != null && deletions.size() > 0) {
                boolean updated = false;
                for (int i = 0; i < deletions.size(); ++i) {
                    String id = deletions.get(i);
                    ContactEntry contact = sync.getContactById(id);
                    if (contact != null) { // Clear all links
                        // Each entry value other than the deleted id is removed as a key of
                        // contactsById. The id itself is removed below, even when no contact was
                        // found.
                        ArrayList<LabeledValue> vals = (ArrayList<LabeledValue>) contact.getEntries(false).items;
                        String name = contact.name;
                        for (int j = 0; j < vals.size(); ++j) {
                            String value = vals.get(j).value;
                            if (value != null && !value.equals(id))
                                sync.contactsById.remove(value);
                        }
                        if (sync.contactsByName.containsKey(name)) {
                            ContactEntry cached = sync.contactsByName.get(name);
                            sync.contactsByName.remove(name);
                        }
                        LauncherEntity app = contact.account;
                        // A pinned item is reset through runOnUiThread because the launcher's
                        // views may only be touched on the UI thread.
                        if (app != null && (app.isPlaced() || app.pinned)) {
                            HomeScreenManager manager = HomeScreenManager.getInstance();
                            if (app.isPlaced()) manager.placeItem(app, -1, false);
                            if (app.pinned) {
                                final DelaMain main = HomeScreenManager.activity;
                                if (main != null)
                                    main.runOnUiThread(new ResetItemRunnable(main, app));
                            }
                        }
                        // Runs after the home screen item has been handled above, leaving the
                        // contact with no account.
                        contact.setAccount(null);
                    }
                    sync.contactsById.remove(id);
                    // Any processed deletion discards the recent-contacts cache.
                    sync.recentContacts = null; // Flush
                    updated = true;
                } // end loop

                // Finally, update the layout if the launcher is there
                DelaMain main = HomeScreenManager.activity;
                if (main != null) {
                    if (updated) main.runOnUiThread(new StartupRunnable(main));
                    main.postRefresh();
                }
            }
        }
        return updates;
    } // end doInBackground() method

}
