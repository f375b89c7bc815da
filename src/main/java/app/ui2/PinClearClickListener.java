/*
 * Handles the clear button on the PIN screen: it hides the keyboard and finishes with RESULT_OK,
 * putting clear flag 1 and the activity's entity type into the DPinEditClearFlag and
 * DPinEntityType extras.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util2.ViewUtils;
import com.mirolix.entrypoint.DelaPinValidateActivity;

public class PinClearClickListener  implements View.OnClickListener {
    public final DelaPinValidateActivity activity;
    public PinClearClickListener(DelaPinValidateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Hidden before finish so the soft keyboard does not stay up over the screen behind it.
        ViewUtils.hideKeyboard(activity.pinText);
        int code;
        Intent valueIntent;
        code = 1;
        valueIntent = new Intent();
        valueIntent.putExtra("DPinEditClearFlag", code);
        valueIntent.putExtra("DPinEntityType", activity.entityType);
        activity.setResult(Activity.RESULT_OK, valueIntent);
        activity.finish();
    }

}
