package history;

import android.content.Context;

import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * The launcher's in-memory contact usage history that DelaMain.registerEntityUsage fills: all
 * entries, an alias table that maps each spelling of a number to its canonical key, and the
 * entries grouped by that key and by type (type 0 holds every entry).
 */
public class ContactHistory {

    public static ConcurrentSkipListSet<ContactEntry> entries;

    public static ContactHistory instance;

    /**
     * Maps each spelling of a number to its canonical key in entriesByKey.
     */
    public final ConcurrentHashMap<String, String> numberAliases = new ConcurrentHashMap<>();

    public final ConcurrentSkipListMap<String, TreeSet<ContactEntry>> entriesByKey = new ConcurrentSkipListMap<>();

    public final ConcurrentSkipListMap<Integer, TreeSet<ContactEntry>> entriesByType = new ConcurrentSkipListMap<>();

    /**
     * Returns the history, creating it on first use.
     */
    public static synchronized ContactHistory load(Context context) {
        // Synchronized, so two threads cannot both create the history; entries is set together
        // with instance.
        if (instance == null) {
            // The comparator decides identity: entries with the same time, type and number count
            // as one, and the set keeps only the first.
            entries = new ConcurrentSkipListSet<>(new ServiceRequestCallback());
            instance = new ContactHistory();
        }
        return instance;
    }
}
