/*
 * Tapping OK hands RESULT_OK to the validation activity's finishWithResult, the same call the
 * cancel-edit handler makes with RESULT_CANCELED.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import com.mirolix.entrypoint.DelaPinValidateActivity;

/**
 * Click handler for the PIN screen's OK button.
 */
public class PinOkClickListener implements View.OnClickListener {
    public final DelaPinValidateActivity activity;
    public PinOkClickListener(DelaPinValidateActivity passedActivity) {
        activity = passedActivity;
    }
    @Override
    public void onClick(View v) {
        activity.finishWithResult(Activity.RESULT_OK);
    }
}
