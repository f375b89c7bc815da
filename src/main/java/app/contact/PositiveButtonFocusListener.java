/*
 * Show listener that gives initial focus to the alert's positive button, making it focusable in
 * touch mode first. It uses the dialog stored at construction and does nothing if that dialog has
 * no positive button.
 */
package app.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class PositiveButtonFocusListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public PositiveButtonFocusListener(DelaContactAddEditActivity parent, AlertDialog d) {
        dialog = d;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button positiveButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setFocusable(true);
            positiveButton.setFocusableInTouchMode(true);
            positiveButton.requestFocus();
        }
    }
}
