/*
 * Click handler that stores entity type 3 on the protect activity, passes that stored value to
 * selectEntityType, and then refreshes the activity's button states.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class ProtectModeThreeClickListener implements View.OnClickListener {

    public final DelaSettingsSetEntityProtectActivity activity;

    public ProtectModeThreeClickListener(DelaSettingsSetEntityProtectActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {

        activity.entityType = 3;
        activity.selectEntityType(activity.entityType);
        activity.updateButtonStates();
    }
}
