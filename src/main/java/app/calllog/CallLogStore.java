package app.calllog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;

import androidx.core.content.ContextCompat;

import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The calls shown in the contacts page's call-log tab, read from the phone's call log. Without the
 * call-log permission the set stays empty.
 */
public class CallLogStore {

    /**
     * Static, so every store and every caller share this one set; a reload replaces its content
     * for all of them.
     */
    public static final ConcurrentSkipListSet<CallLogEntry> entries =
            new ConcurrentSkipListSet<CallLogEntry>(new CallLogComparator());

    public static CallLogStore instance;

    /** The store, with entries read again from the call log on every call. */
    public static synchronized CallLogStore getStore(Context context) {
        // A null context skips the reload and returns the last store, which is null before the
        // first call with a context.
        if (context == null) {
            return instance;
        }
        if (instance == null) {
            instance = new CallLogStore();
        }
        instance.load(context);
        return instance;
    }

    public void load(Context context) {
        // Cleared before the permission check, so a revoked permission empties the tab on the next
        // load.
        entries.clear();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String[] columns = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, columns, null, null,
                    CallLog.Calls.DATE + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                CallLogEntry entry = new CallLogEntry();
                // These indexes follow the order of the columns array; reordering the array means
                // changing these reads too.
                entry.id = cursor.getLong(0);
                entry.number = cursor.getString(1);
                entry.callTime = cursor.getLong(2);
                entry.callType = cursor.getInt(3);
                entries.add(entry);
            }
        } catch (Exception e) {
            // an unreadable call log leaves the list empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
