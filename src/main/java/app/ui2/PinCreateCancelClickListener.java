/*
 * Click handler for the PIN-creation screen's cancel button: it ends that activity with
 * RESULT_CANCELED through its static finishWithResult helper.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import com.mirolix.entrypoint.DelaPinCreateActivity;

public class PinCreateCancelClickListener implements View.OnClickListener {

    public final DelaPinCreateActivity activity;

    public PinCreateCancelClickListener(DelaPinCreateActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        DelaPinCreateActivity.finishWithResult(activity, Activity.RESULT_CANCELED);
    }
}
