/*
 * Drives the home screen clock: it finds the time and date views in a given layout, places them
 * below the header and keeps their text current. The constructor schedules one update after a
 * second and, when settings allow, starts a java.util.Timer that ticks at each minute. Timer ticks
 * run off the UI thread, so each one hands an ActionRunnable to the activity's UI thread. The
 * update and timer methods read HomeScreenManager.activity, not the constructor argument.
 */
package app.ui2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.db.DelaConstants;
import app.util2.DateUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ClockWidget {
    public RelativeLayout clockContainer;
    public TextView timeText;
    public TextView dateText;
    /**
     * Non-null while a minute task is scheduled; startClockTimer uses it to avoid scheduling a
     * second task and to cancel the running one.
     */
    public TimerTask tickTask = null;

    public ClockWidget(DelaMain activity, RelativeLayout targetLayout) {

        // Load settings
        AppPrefs settings = activity.getLauncherSettings();
        if (targetLayout != null) {
            clockContainer = targetLayout.findViewById(R.id.dela_homescreen_clock_cntr_layout);
            timeText = targetLayout.findViewById(R.id.dela_homescreen_clock_time_value_text);
            dateText = targetLayout.findViewById(R.id.dela_homescreen_clock_date_value_text);
            updateClockMargin(activity);

            // A one-shot update one second after construction, posted whatever the clock setting
            // is.
            clockContainer.postDelayed(new ClockUpdateRunnable(this, activity), 1000);
            // Show the clock only when it is enabled in the settings
            if (settings != null && settings.showClock) {
                clockContainer.setVisibility(View.VISIBLE);
                // The timer is scheduled only if HomeUtils.isClockShown also agrees, because
                // startClockTimer checks that separately.
                startClockTimer();
            } else {
                clockContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Update the time and date text of the home screen clock widget
     */
    public void updateClockText() {
        DelaMain activity = HomeScreenManager.activity;
        boolean showClock = HomeUtils.isClockShown(activity);
        if (clockContainer != null && activity != null) {
            String time, date;
            if (showClock) {
                long now = DateUtils.getCurrentTime();
                int timeFormatIndex = HomeUtils.getClockTimeIndex(activity);
                int dateFormatIndex = HomeUtils.getClockDateIndex(activity);
                int textColor = activity.getDominantColor(false);
                // An out-of-range format index falls back to the first format, e.g. a stored date
                // index of 7 with three date formats gives index 0.
                if (timeFormatIndex < 0) {
                    timeFormatIndex = 0;
                }
                if (timeFormatIndex >= DelaConstants.timeFormats.length) {
                    timeFormatIndex = 0;
                }
                if (dateFormatIndex < 0) {
                    dateFormatIndex = 0;
                }
                if (dateFormatIndex >= DelaConstants.dateFormats.length) {
                    dateFormatIndex = 0;
                }
                time = DateUtils.formatTimestamp(now, DelaConstants.timeFormats[timeFormatIndex]);
                date = DateUtils.formatTimestamp(now, DelaConstants.dateFormats[dateFormatIndex]);

                timeText.setText(time);
                timeText.setTextColor(textColor);

                dateText.setText(date);
                dateText.setTextColor(textColor);

            } else { // Do not show the clock. Clear the texts
                // When the clock is hidden, the texts are cleared but the container's visibility
                // is left unchanged.
                timeText.setText(null);
                dateText.setText(null);
            }
        }
    }

    /**
     * Reset the clock margin and move it when the search box is hidden - Center it properly
     */
    public void updateClockMargin(DelaMain activity) {
        if (activity != null) {
            AppPrefs settings = activity.getLauncherSettings();
            boolean hideEdit = (settings != null && settings.hideSearchBox);
            int baseSeparation = HomeUtils.getHomeHeaderHeight(activity, false);
            // clockContainer must already be set; the constructor calls this only after finding
            // it.
            ViewGroup.MarginLayoutParams clockLayoutParams = (ViewGroup.MarginLayoutParams)clockContainer.getLayoutParams();
            // With the search box hidden, the clock sits at a third of the header height, e.g. 150
            // px gives a 50 px top margin; integer division drops any remainder.
            clockLayoutParams.topMargin=hideEdit ? baseSeparation/3 : baseSeparation; //set top margin
            clockContainer.setLayoutParams(clockLayoutParams);
        }
    }
    public void startClockTimer() {
        DelaMain activity = HomeScreenManager.activity;
        if (activity != null) {
            if (HomeUtils.isClockShown(activity)) {
                if (tickTask == null) {
                    // Create the timer to run every minute
                    tickTask = new TimerTask() { public void run() {
                        HomeScreenManager.activity.runOnUiThread(new ActionRunnable(ClockWidget.this, 1));
                    };};
                    long now = DateUtils.getCurrentTime();
                    // Get the start of the next minute
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(now);
                    c.set(Calendar.SECOND, 0);
                    c.add(Calendar.MINUTE, 1);
                    // Start the timer to repeat every minute using this duration
                    long delay = c.getTimeInMillis() - now;
                    // Use the delay calculated above to run exactly on each minute
                    Timer timer = new Timer();
                    // Each call that creates a task also creates its own Timer; after the first
                    // tick, ticks repeat every 60,000 ms.
                    timer.scheduleAtFixedRate(tickTask, delay, 1000L * 60);
                }
            } else {
                if (tickTask != null) {
                    tickTask.cancel();
                    tickTask = null;
                }
            }
        }
    }
    public void setClockVisible(boolean showClock) {
        if (clockContainer != null) {
            // INVISIBLE keeps the clock's layout space, unlike the GONE used by the constructor.
            clockContainer.setVisibility(showClock ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
