/*
 * Confirm handler for the entity-protect settings screen. With at least one selected entity, it
 * counts those that have a custom icon. If any do, it stores the selection and the first entity's
 * layout reference on the main activity, then starts pin validation with the first such entity's
 * icon data and request code 8023. Otherwise it toasts the pin-clear success message. The settings
 * activity is finished in both cases.
 */
package app.ui2;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class EntityProtectConfirmListener implements View.OnClickListener {

	public final DelaSettingsSetEntityProtectActivity activity;

	public EntityProtectConfirmListener(DelaSettingsSetEntityProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A null adapter or an empty selection does nothing and leaves the screen open.
		if (activity.adapter != null) {
			ArrayList<LauncherEntity> selectedEntities = activity.adapter.getSelectedItems();
			if (selectedEntities.size() > 0) {

				//check if any to be protected
				int noToBeSetProtected = 0;
				for (int i = 0; i < selectedEntities.size(); i++) {
					if (selectedEntities.get(i).hasCustomIcon()) {
						noToBeSetProtected++;
					}
				}
				if (noToBeSetProtected > 0) {
					// hand the selection to the main activity and ask for pin validation
					DelaMain main = HomeScreenManager.activity;
					for (int i = 0; i < selectedEntities.size(); i++) {
						LauncherEntity entity = selectedEntities.get(i);
						if (entity.hasCustomIcon()) {
							byte[] data = entity.getCustomIcon();
							FolderEntityListener entityRef = HomeUtils.getEntityLayoutType(selectedEntities.get(0));
							int entityType = activity.getEntityTypeCode();
							// Set before pin validation starts, so the main activity holds the
							// selection and folder reference while validation runs;
							// pendingEntities is cleared.
							main.selectedEntities = selectedEntities;
							main.pendingFolderList = entityRef;
							main.pendingEntities = null;
							HomeUtils.startPinValidate(main, entityType, data, 8023);
							// The first protected item triggers the hand-off and the pin request;
							// the loop ends here.
							activity.finish();
							break;
						}
					}
				}
				else {
					Resources resources = activity.getResources();
					String msg = resources.getString(R.string.dela_settings_entity_prot_pin_clear_success_msg);
					Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				}

				activity.finish();
			}
		}
	}
}
