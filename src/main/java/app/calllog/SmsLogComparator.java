package app.calllog;

import java.util.Comparator;

import app.records.CallLogEntry2;

/**
 * Orders SMS log rows by time: order 0 puts the newest first, any other value the oldest first.
 * Rows at the same time are told apart by their row id.
 */
public class SmsLogComparator implements Comparator<CallLogEntry2> {

    public final int order;

    public SmsLogComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(CallLogEntry2 a, CallLogEntry2 b) {
        int byTime = order == 0 ? Long.compare(b.time, a.time) : Long.compare(a.time, b.time);
        return byTime != 0 ? byTime : Long.compare(a.id, b.id);
    }
}
