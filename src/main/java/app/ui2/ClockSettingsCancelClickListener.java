/*
 * Handles cancel on the clock settings screen. If the save button is enabled, this is treated as a
 * sign of unsaved changes and a save-or-cancel dialog is shown; otherwise the activity just
 * finishes.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsHomeScreenClockActivity;

import app.browser.HomeUtils;

public class ClockSettingsCancelClickListener implements View.OnClickListener {
    public final DelaSettingsHomeScreenClockActivity activity;

    public ClockSettingsCancelClickListener(DelaSettingsHomeScreenClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.saveButton.isEnabled()) {
            HomeUtils.showSaveCancelDialog(activity);
        } else {
            activity.finish();
        }
    }
}
