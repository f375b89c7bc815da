package app.ui2;

import com.mirolix.entrypoint.DelaMain;

import app.browser.ItemAction;
import app.records.NotificationRecord;

/**
 * Defers usage registration so it can run later or on another thread; all values are captured when
 * the task is built.
 */
public class MainLaunchTask implements Runnable {

    public final DelaMain main;
    public final NotificationRecord item;
    public final boolean flag0;
    public final boolean flag1;
    public final ItemAction options;
    public final String label;
    public final String subtitle;
    public final String extra;

    public MainLaunchTask(DelaMain context, NotificationRecord entry,
                          boolean flag0, boolean flag1, ItemAction options,
                          String title, String subtitle, String extra)
    {
        this.main = context;
        this.item = entry;
        this.flag0 = flag0;
        this.flag1 = flag1;
        this.options = options;
        this.label = title;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    @Override
    public void run() {

        // Passes every captured argument through unchanged.
        main.registerEntityUsage(item, flag0, flag1, options, label, subtitle, extra);
    }
}
