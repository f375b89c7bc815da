/*
 * Counts down the demo's remaining time on the controller's time-remaining button, showing one
 * whole-second number per tick. When the countdown ends, it replaces the number with a done label
 * at a smaller text size. It then marks the demo done and refreshes the skip button, which
 * switches to its repeat label.
 */
package app.ui2;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.TypedValue;

import app.browser.HomeScreenManager;
import com.mirolix.launcher.R;

public class DemoCountdownTimer extends CountDownTimer
{
  public final CountdownController demo;

  public DemoCountdownTimer(CountdownController demo, long startTimeMillis, long tickIntervalMillis)
  {
    super(startTimeMillis, tickIntervalMillis);

    this.demo = demo;
  }

  @Override
  public void onTick(long millisUntilFinished)
  {
    // Truncates: 59,400 ms shows 59.
    long secsUntilExpires = millisUntilFinished / 1000;
    demo.timeRemainingButton.setText(String.valueOf(secsUntilExpires));
  }

  @Override
  public void onFinish()
  {
    Activity activity = HomeScreenManager.activity;
    String repeatStr = activity.getResources().getString(R.string.generic_done_str);
    // The size is given in pixels because getDimension already returns a pixel value.
    demo.timeRemainingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dela_generic_button_small_text_size));
    demo.timeRemainingButton.setText(repeatStr);

    demo.demoDone = true;
    CountdownController.refreshSkipButton(demo);
  }
}
