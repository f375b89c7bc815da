/*
 * On click, clears the entity-protect screen's search box by setting its text to an empty string.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class EntityProtectClearTextListener implements View.OnClickListener {
    public final DelaSettingsSetEntityProtectActivity activity;

    public EntityProtectClearTextListener(DelaSettingsSetEntityProtectActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.searchBox.setText("");
    }
}
