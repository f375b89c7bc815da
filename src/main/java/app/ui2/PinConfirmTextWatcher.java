/*
 * Watches the PIN field on the PIN creation screen. The OK button is enabled and the match icon
 * shown only when the trimmed PIN and the confirm field are both non-empty and equal; every other
 * case disables OK and hides the icon.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.mirolix.entrypoint.DelaPinCreateActivity;

public class PinConfirmTextWatcher implements TextWatcher {
    public final DelaPinCreateActivity activity;

    public PinConfirmTextWatcher(DelaPinCreateActivity activity) { this.activity = activity; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the changed text is trimmed, not the confirm field, so a PIN of "1234 " matches a
        // confirm of "1234", while a confirm of "1234 " does not match.
        String strPin = (s != null) ? s.toString().trim() : "";
        String strConfirmPin = "";
        // The confirm field is read only when the PIN is non-empty; otherwise it stays empty and
        // the else branch runs.
        if (!TextUtils.isEmpty(strPin) && activity.confirmPinEditText.getText() != null) {
            strConfirmPin = activity.confirmPinEditText.getText().toString();
        }
        if (!TextUtils.isEmpty(strPin) && !TextUtils.isEmpty(strConfirmPin)) {
            if (strPin.equals(strConfirmPin)) {
                activity.okButton.setEnabled(true);
                activity.matchIcon.setVisibility(View.VISIBLE);
            } else {
                activity.okButton.setEnabled(false);
                activity.matchIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            activity.matchIcon.setVisibility(View.INVISIBLE);
            activity.okButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
