/*
 * Watches the PIN input and enables the screen's actions only while the trimmed text equals the
 * activity's decrypted PIN. In edit/clear mode the match controls the edit and clear buttons;
 * otherwise it controls the OK button. The valid icon is shown or hidden in both modes. Only
 * onTextChanged does any work, so the check runs again on every change to the text.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mirolix.entrypoint.DelaPinValidateActivity;

public class PinTextWatcher implements TextWatcher {
    public final DelaPinValidateActivity activity;
    public PinTextWatcher(DelaPinValidateActivity passedActivity) {
        activity = passedActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String passedPIN = (null == s ? "" : s.toString().trim());
        // Empty input never validates; for example, " 1234 " is trimmed to "1234" and matches a
        // decryptedPin of "1234".
        boolean valid = !TextUtils.isEmpty(passedPIN) && passedPIN.equals(activity.decryptedPin);
        if (valid) {
            if (activity.editClearMode) {
                activity.editButton.setEnabled(true);
                activity.clearButton.setEnabled(true);
            } else {
                activity.okButton.setEnabled(true);
            }
            activity.validIcon.setVisibility(View.VISIBLE);
        } else {
            if (activity.editClearMode) {
                activity.editButton.setEnabled(false);
                activity.clearButton.setEnabled(false);
            } else {
                activity.okButton.setEnabled(false);
            }
            activity.validIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
