package app.calllog;

import java.util.Comparator;

/** Newest call first; calls at the same time are told apart by their row id. */
public class CallLogComparator implements Comparator<CallLogEntry> {

    @Override
    public int compare(CallLogEntry a, CallLogEntry b) {
        // b comes first, so a later callTime sorts earlier.
        int byTime = Long.compare(b.callTime, a.callTime);
        // On a tie, the lower id comes first.
        return byTime != 0 ? byTime : Long.compare(a.id, b.id);
    }
}
