/*
 * Handles back on the entity-protect settings screen. The save button's enabled state decides the
 * path: enabled shows the save and cancel dialog, and disabled finishes the activity at once.
 */
package app.ui2;

import android.view.View;

import app.browser.HomeUtils;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class ProtectBackClickListener implements View.OnClickListener {
    public final DelaSettingsSetEntityProtectActivity activity;

    public ProtectBackClickListener(DelaSettingsSetEntityProtectActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        if (activity.saveButton.isEnabled()) {
            HomeUtils.showSaveCancelDialog(activity);
        } else {
            activity.finish();
        }
    }
}
