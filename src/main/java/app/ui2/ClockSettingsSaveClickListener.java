/*
 * Saves the home-screen clock settings chosen in the clock settings activity and applies them to
 * the running launcher when there is one. On click it stores the show-clock flag. It clamps the
 * time and date format indices into the bounds of their format tables and stores them. It then
 * refreshes the live clock widget, relays out the home screen if clock visibility changed, and
 * closes the activity.
 */
package app.ui2;

import android.view.View;
import android.view.View.OnClickListener;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.db.DelaConstants;
import app.util2.PrefsUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsHomeScreenClockActivity;

public class ClockSettingsSaveClickListener implements OnClickListener
{
  public final DelaSettingsHomeScreenClockActivity activity;

  public ClockSettingsSaveClickListener(DelaSettingsHomeScreenClockActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    // Read before anything is saved, so it holds the previous setting and can be compared at the
    // end to decide on a relayout.
    boolean clockWasShown = HomeUtils.isClockShown(activity);
    DelaMain main = HomeScreenManager.activity;
    boolean clockNowShown = activity.clockEnabled;

    // Without a running main activity only the preference is written; otherwise the launcher's
    // in-memory settings are updated as well.
    if(main == null)
    {
      PrefsUtils.putBoolean(activity, "DSShowClock", clockNowShown);
    }
    else
    {
      AppPrefs settings = main.getLauncherSettings();
      settings.showClock = clockNowShown;
      PrefsUtils.putBoolean(activity, "DSShowClock", clockNowShown);
    }

    // Clock time
    int clockTime = activity.timeFormatIndex;
    // An out-of-range index falls back to 0 before it is stored. For example, index 5 with four
    // time formats is saved as 0.
    if(clockTime < 0 || clockTime >= DelaConstants.timeFormats.length)
    {
      activity.timeFormatIndex = 0;
    }

    HomeUtils.setClockTimeIndex(activity, activity.timeFormatIndex);

    // Clock date
    int clockDate = activity.dateFormatIndex;
    // Same clamping as for the time format, against the date format table.
    if(clockDate >= DelaConstants.dateFormats.length || clockDate < 0)
    {
      activity.dateFormatIndex = 0;
    }

    HomeUtils.setClockDateIndex(activity, activity.dateFormatIndex);

    // Update date/clock
    if(main != null)
    {
      ClockWidget clock = main.dateClockController;
      clock.setClockVisible(clockNowShown);
      clock.updateClockText();
      clock.startClockTimer();

      // Only a change in visibility needs a relayout; format changes are covered by the clock text
      // refresh above.
      if(clockWasShown != clockNowShown)
      {
        // Update layout too
        HomeScreenFragment fragment = main.getHomeScreen();
        if(fragment != null)
        {
          fragment.updateLayout(true);
        }
      }
    }

    activity.finish();
  }
}
