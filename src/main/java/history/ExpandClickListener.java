package history;

import android.content.Context;

import java.util.concurrent.ConcurrentSkipListSet;

import app.records.EventLogEntry;

/**
 * The launcher's in-memory recent-usage history: one EventLogEntry per usage event that
 * DelaMain.registerEntityUsage records, newest first. It lives as long as the process.
 */
public class ExpandClickListener {

    public static ConcurrentSkipListSet<EventLogEntry> entries;

    public static ExpandClickListener instance;

    /**
     * Returns the history, creating it on first use.
     */
    public static synchronized ExpandClickListener load(Context context) {
        if (instance == null) {
            // Two events with the same time and name compare equal, so the set keeps only one of
            // them.
            entries = new ConcurrentSkipListSet<>((a, b) -> {
                // Newest first; events at the same time are told apart by name.
                int byTime = Long.compare(b.time, a.time);
                if (byTime != 0) return byTime;
                // A null name sorts as an empty one.
                String nameA = a.name != null ? a.name : "";
                String nameB = b.name != null ? b.name : "";
                return nameA.compareTo(nameB);
            });
            instance = new ExpandClickListener();
        }
        return instance;
    }

    /**
     * Returns the history if it was loaded, else null.
     */
    public static ExpandClickListener findEntry(Context context) {
        // Never creates the history; this is null until load has run.
        return instance;
    }
}
