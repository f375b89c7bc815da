package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaPinValidateActivity;

/**
 * Finishes the pin-validation screen with result code 0.
 */
public class PinValidateClickListener implements View.OnClickListener {

	public final DelaPinValidateActivity activity;

	public PinValidateClickListener(DelaPinValidateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finishWithResult(0);
	}
}
