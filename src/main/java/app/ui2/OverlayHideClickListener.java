/*
 * Click handler that hides the all-apps fragment's notification-access button and opens the system
 * notification-access settings from the launcher's main activity.
 */
package app.ui2;

import android.view.View;
import android.view.View.OnClickListener;

import app.browser.HomeScreenManager;
import app.util2.DeviceUtils;
import com.mirolix.entrypoint.DelaMain;

@SuppressWarnings ("FieldCanBeLocal")
public class OverlayHideClickListener implements OnClickListener
{
  public final AllAppsFragment owner;

  public OverlayHideClickListener(AllAppsFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View v)
  {
    DelaMain activity = HomeScreenManager.activity;
    // INVISIBLE rather than GONE, so the button keeps its space in the layout.
    owner.notificationAccessButton.setVisibility(View.INVISIBLE);
    DeviceUtils.openNotificationAccessSettings(activity, false);
  }
}
