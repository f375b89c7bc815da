/*
 * Focus handler for the entity-protect screen's search box. On gaining focus, input focus moves to
 * the box and the activity's keyboard toggle is called with true; losing focus does nothing.
 */
package app.ui2;

import android.view.View;

import app.util2.ViewUtils;
import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

public class SettingsFocusListener implements View.OnFocusChangeListener {

	public final DelaSettingsSetEntityProtectActivity activity;

	public SettingsFocusListener(DelaSettingsSetEntityProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		if (hasFocus) {
			ViewUtils.focusInput(activity.searchBox);
			activity.toggleKeyboard(true);
		}
	}
}
