package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaPinValidateActivity;

/**
 * Click handler for the PIN screen's cancel button.
 */
public class PinCancelClickListener implements View.OnClickListener {
    public final DelaPinValidateActivity activity;
    public PinCancelClickListener(DelaPinValidateActivity passedActivity) {
        activity = passedActivity;
    }
    @Override
    public void onClick(View v) {
        // Ends the PIN screen with result code -1.
        activity.finishWithResult(-1);
    }
}
