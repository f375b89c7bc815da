package history;

import java.util.Comparator;

/**
 * Orders contact history entries newest first, then by type and number, so only true
 * duplicates compare equal.
 */
public class ServiceRequestCallback implements Comparator<ContactEntry> {

    @Override
    public int compare(ContactEntry a, ContactEntry b) {
        int byTime = Long.compare(b.time, a.time);
        if (byTime != 0) return byTime;
        if (a.type != b.type) return Integer.compare(a.type, b.type);
        // A null number counts as empty, so null and "" with the same time and type are
        // duplicates.
        String numberA = a.number != null ? a.number : "";
        String numberB = b.number != null ? b.number : "";
        return numberA.compareTo(numberB);
    }
}
