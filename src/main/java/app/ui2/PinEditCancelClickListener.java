package app.ui2;

import android.app.Activity;
import android.view.View;

import com.mirolix.entrypoint.DelaPinValidateActivity;

/**
 * Click handler for the PIN screen's cancel-edit button: finishes it with RESULT_CANCELED, as the
 * cancel button does.
 */
public class PinEditCancelClickListener implements View.OnClickListener {

	public final DelaPinValidateActivity activity;

	public PinEditCancelClickListener(DelaPinValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Unlike the PIN-create listeners, this calls finishWithResult as an instance method of
		// DelaPinValidateActivity.
		activity.finishWithResult(Activity.RESULT_CANCELED);
	}
}
