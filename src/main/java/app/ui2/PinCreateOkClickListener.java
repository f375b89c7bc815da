/*
 * On click, ends the PIN creation screen through DelaPinCreateActivity.finishWithResult, passing
 * Activity.RESULT_OK as the result code.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import com.mirolix.entrypoint.DelaPinCreateActivity;

public class PinCreateOkClickListener implements View.OnClickListener {
    public final DelaPinCreateActivity activity;

    public PinCreateOkClickListener(DelaPinCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DelaPinCreateActivity.finishWithResult(activity, Activity.RESULT_OK);
    }
}
