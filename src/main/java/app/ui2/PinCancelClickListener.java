package app.ui2;

import android.app.Activity;
import android.view.View;

import com.mirolix.entrypoint.DelaPinValidateActivity;

/**
 * Click handler for the PIN screen's cancel button: finishes it with RESULT_CANCELED.
 */
public class PinCancelClickListener implements View.OnClickListener {

	public final DelaPinValidateActivity activity;

	public PinCancelClickListener(DelaPinValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finishWithResult(Activity.RESULT_CANCELED);
	}
}
