/*
 * Click handler that hides the PIN keyboard and finishes the PIN activity with RESULT_OK. The
 * result intent carries the activity's entity type and a DPinEditClearFlag of 2.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mirolix.entrypoint.DelaPinValidateActivity;

import app.util2.ViewUtils;

public class PinResultClickListener implements View.OnClickListener {
    public final DelaPinValidateActivity pinActivity;

    @Override
    public void onClick(View v) {
        DelaPinValidateActivity activity = this.pinActivity;
        ViewUtils.hideKeyboard(activity.pinText);
        Intent intent = new Intent();
        intent.putExtra("DPinEntityType", activity.entityType);
        intent.putExtra("DPinEditClearFlag", 2);
        // The calling activity receives this intent in its onActivityResult.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public PinResultClickListener(DelaPinValidateActivity activity) {
        this.pinActivity = activity;
    }
}
