/*
 * Close-button handler for the icon-style settings screen: an enabled save button routes closing
 * through a save/cancel dialog, otherwise the activity finishes at once.
 */
package app.ui2;

import android.view.View;

import app.browser.HomeUtils;
import com.mirolix.entrypoint.DelaSettingsSetIconStyleActivity;

public class CloseSettingsClickListener implements View.OnClickListener
{
    public final DelaSettingsSetIconStyleActivity activity;

    public CloseSettingsClickListener(DelaSettingsSetIconStyleActivity a)
    {
        activity = a;
    }
    @Override
    public void onClick(View v) {
        if (activity.saveButton.isEnabled())
            HomeUtils.showSaveCancelDialog(activity);
        else
            activity.finish();
    }
}
