/*
 * Copies start time, name and byte total from a DayBucket when constructed, so later bucket
 * changes don't affect it.
 */
package app.raldevan.actions;

public class PageSnapshot {
    public final long startTime;
    public final String name;
    public final long sizeBytes;

    public PageSnapshot(DayBucket d) {
        startTime = d.start;
        name = d.name;
        sizeBytes = d.bytes;
    }
}
