/*
 * Back button for the icon-theme settings. An enabled save button marks unsaved changes, so it
 * shows a save/cancel dialog; otherwise it closes the activity.
 */
package app.ui2;

import android.view.View;

import app.browser.HomeUtils;
import com.mirolix.entrypoint.DelaSettingsIconThemeActivity;

public class IconThemeBackClickListener implements View.OnClickListener {
    public final DelaSettingsIconThemeActivity activity;

    public IconThemeBackClickListener(DelaSettingsIconThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(this.activity.saveButton.isEnabled()) {
            HomeUtils.showSaveCancelDialog(this.activity);
        } else {
            this.activity.finish();
        }
    }
}
