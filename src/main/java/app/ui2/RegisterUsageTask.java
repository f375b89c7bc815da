/*
 * Runnable that records an entity use on the main activity later: the constructor captures the
 * record, the two flags, the options and three strings, and run passes them unchanged and in the
 * same order to registerEntityUsage.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaMain;

import app.browser.ItemAction;
import app.records.NotificationRecord;

public class RegisterUsageTask implements Runnable {

    public final DelaMain main;
    public final NotificationRecord item;
    public final boolean addRecent;
    public final boolean addContact;
    public final ItemAction options;
    public final String label;
    public final String subtitle;
    public final String extra;

    public RegisterUsageTask(DelaMain context, NotificationRecord entry,
                          boolean addRecent, boolean addContact, ItemAction options,
                          String title, String subtitle, String extra)
    {
        this.main = context;
        this.item = entry;
        this.addRecent = addRecent;
        this.addContact = addContact;
        this.options = options;
        // The constructor's title parameter is kept as label.
        this.label = title;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    @Override
    public void run() {

        main.registerEntityUsage(item, addRecent, addContact, options, label, subtitle, extra);
    }
}
