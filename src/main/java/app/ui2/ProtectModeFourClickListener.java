/*
 * Click handler that stores entity type 4 on the protect activity, passes that stored value to
 * selectEntityType, and then refreshes the activity's button states.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class ProtectModeFourClickListener implements View.OnClickListener {

    public final DelaSettingsSetEntityProtectActivity activity;

    public ProtectModeFourClickListener(DelaSettingsSetEntityProtectActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {

        activity.entityType = 4;
        activity.selectEntityType(activity.entityType);
        activity.updateButtonStates();
    }
}
