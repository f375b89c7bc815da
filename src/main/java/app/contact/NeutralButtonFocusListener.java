/*
 * Show listener that gives initial focus to the alert's neutral button. It makes the button
 * focusable even in touch mode so that requestFocus can take effect.
 */
package app.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class NeutralButtonFocusListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public NeutralButtonFocusListener(DelaContactAddEditActivity parent, AlertDialog d) {
        dialog = d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Reads the dialog given at construction, not the one passed to onShow. A dialog without a
        // neutral button is left as it is.
        Button neutralButton = this.dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setFocusable(true);
            neutralButton.setFocusableInTouchMode(true);
            neutralButton.requestFocus();
        }
    }
}
