package app.calllog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Telephony;

import androidx.core.content.ContextCompat;

import java.util.concurrent.ConcurrentSkipListSet;

import app.records.EventLogEntry;

/**
 * The messages shown in the contacts page's SMS tab, read from the phone's SMS store. Each row's
 * type is 2 for a received and 1 for a sent message (ContactsLogAdapter labels them by
 * EntityTypes.ordinal). Without the SMS permission the set stays empty.
 */
public class SmsLogStore {

    /**
     * Static and shared like CallLogStore.entries; the comparator built with order 0 keeps the
     * newest message first.
     */
    public static final ConcurrentSkipListSet<EventLogEntry> entries =
            new ConcurrentSkipListSet<EventLogEntry>(new SmsLogComparator(0));

    public static SmsLogStore instance;

    /** The store, with entries read again from the SMS store on every call. */
    public static synchronized SmsLogStore getStore(Context context) {
        // A null context skips the reload and returns the last store, which is null before any
        // call with a context.
        if (context == null) {
            return instance;
        }
        if (instance == null) {
            instance = new SmsLogStore();
        }
        instance.load(context);
        return instance;
    }

    public void load(Context context) {
        // Cleared before the permission check, so a revoked permission empties the tab on the next
        // load.
        entries.clear();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String[] columns = {Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.TYPE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI, columns, null, null,
                    Telephony.Sms.DATE + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                int smsType = cursor.getInt(3);
                // Every other type (drafts, outbox, failed, queued) is skipped, so only received
                // and sent messages are listed.
                if (smsType != Telephony.Sms.MESSAGE_TYPE_INBOX && smsType != Telephony.Sms.MESSAGE_TYPE_SENT) {
                    continue;
                }
                EventLogEntry entry = new EventLogEntry();
                // These indexes follow the order of the columns array.
                entry.id = cursor.getLong(0);
                entry.number = cursor.getString(1);
                entry.time = cursor.getLong(2);
                entry.type = smsType == Telephony.Sms.MESSAGE_TYPE_INBOX ? 2 : 1;
                entries.add(entry);
            }
        } catch (Exception e) {
            // an unreadable SMS store leaves the list empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
