package app.calllog;

import java.util.Comparator;

import app.records.EventLogEntry;

/**
 * Orders SMS log rows by time: order 0 puts the newest first, any other value the oldest first.
 * Rows at the same time are told apart by their row id.
 */
public class SmsLogComparator implements Comparator<EventLogEntry> {

    public final int order;

    public SmsLogComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(EventLogEntry a, EventLogEntry b) {
        int byTime = order == 0 ? Long.compare(b.time, a.time) : Long.compare(a.time, b.time);
        // The id tie-break matters because a sorted set drops entries that compare equal. Without
        // it, two messages at the same millisecond would collapse into one.
        return byTime != 0 ? byTime : Long.compare(a.id, b.id);
    }
}
