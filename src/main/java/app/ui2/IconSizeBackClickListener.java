/*
 * Handles back on the icon-size settings screen. If the save button is enabled, this is treated as
 * a sign of unsaved changes and a save-or-cancel dialog is shown; otherwise the activity finishes.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetIconSizeActivity;

import app.browser.HomeUtils;

public class IconSizeBackClickListener implements View.OnClickListener {
    public final DelaSettingsSetIconSizeActivity activity;

    public IconSizeBackClickListener(DelaSettingsSetIconSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        if (activity.saveButton.isEnabled()) {
            HomeUtils.showSaveCancelDialog(activity);
        } else {
            activity.finish();
        }
    }
}
