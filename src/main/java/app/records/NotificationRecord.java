package app.records;

import app.browser.ItemAction;

/**
 * What the notification listener keeps about one posted notification (by its key): where it came
 * from, its texts, how many deliveries were made for it, the action handed to the home screen, and
 * the time of the history entry it produced.
 */
public class NotificationRecord {
    public final String packageName;
    /**
     * Title and text are not final, unlike the other identity fields, so they can be changed in
     * place.
     */
    public String title;
    public String text;
    public final String subText;
    public final String key;
    public final CharSequence[] lines;
    /** When the notification was seen; set to the time of its recent-history entry when one is made. */
    public long time;
    /** Deliveries made for this key that have not been dismissed yet. */
    public int count;
    /**
     * Null until an action is assigned.
     */
    public ItemAction action;

    public NotificationRecord(String packageName, String title, String text, String subText, String key,
                              CharSequence[] lines, Long time) {
        this.packageName = packageName;
        this.title = title;
        this.text = text;
        this.subText = subText;
        this.key = key;
        this.lines = lines;
        // Takes a boxed Long so callers may pass null; null is stored as 0 instead of being
        // unboxed, which would throw.
        this.time = time != null ? time : 0L;
        this.count = 0;
    }

    /** Undoes one delivery. */
    public void dismiss() {
        // Extra dismissals are ignored, so count never goes below zero.
        if (count > 0)
            count--;
    }
}
