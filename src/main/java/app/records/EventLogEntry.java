package app.records;

/**
 * One row of the launcher's logs and histories (SMS log, recent-usage history): who (name,
 * number), what kind of event (type), and when (time). id is the row id of its source, 0 when it
 * has none.
 */
public class EventLogEntry {
    /**
     * Left at 0 unless set, which reads as having no source row.
     */
    public long id;
    public String name;
    public String number;
    public int type;
    public long time;
}
