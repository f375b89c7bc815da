/*
 * On click, switches the entity-protect settings screen to entity type 1, by setting its field and
 * through selectEntityType, then has the screen refresh its button states.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class EntityProtectClickListener implements View.OnClickListener {

    public final DelaSettingsSetEntityProtectActivity activity;

    @Override
    public void onClick(View v) {
        activity.entityType = 1;

        activity.selectEntityType(1);
        activity.updateButtonStates();
    }

    public EntityProtectClickListener(DelaSettingsSetEntityProtectActivity activity) {
        this.activity = activity;
    }
}
