/*
 * Runnable that, if its activity is non-null, posts an ActionRunnable for the clock widget with
 * code 0 onto that activity's UI thread.
 */
package app.ui2;

import android.app.Activity;

import com.mirolix.entrypoint.DelaMain;

public class ClockUpdateRunnable implements Runnable {
    public final ClockWidget clockWidget;
    public final DelaMain activity;

    public ClockUpdateRunnable(ClockWidget clockWidget, DelaMain activity) {
        this.clockWidget = clockWidget;
        this.activity = activity;
    }

    @Override
    public void run() {
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(new ActionRunnable(clockWidget, 0));
        }

    };
}
