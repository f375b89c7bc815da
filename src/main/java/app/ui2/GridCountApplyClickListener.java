/*
 * Click handler for leaving the grid-count settings screen. If the save button is enabled, it
 * shows a save/cancel dialog; otherwise it just closes the activity.
 */
package app.ui2;

import android.view.View;
import android.view.View.OnClickListener;

import app.browser.HomeUtils;
import com.mirolix.entrypoint.DelaSettingsSetGridCountActivity;

public class GridCountApplyClickListener implements OnClickListener
{
  public final DelaSettingsSetGridCountActivity activity;

  public GridCountApplyClickListener(DelaSettingsSetGridCountActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    if(activity.saveButton.isEnabled())
    {
      HomeUtils.showSaveCancelDialog(activity);
    }
    else
    {
      activity.finish();
    }
  }
}
