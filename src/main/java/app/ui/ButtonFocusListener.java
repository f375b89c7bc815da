/*
 * When the dialog is shown, gives focus to its negative button and makes it focusable in touch
 * mode too, so requestFocus also succeeds on touch input.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public class ButtonFocusListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public ButtonFocusListener(GroupAdapter controller, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface arg0) {
        Button clearAllBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        // A dialog without a negative button returns null and is left unchanged.
        if (clearAllBtn != null) {
            clearAllBtn.setFocusable(true);
            clearAllBtn.setFocusableInTouchMode(true);
            clearAllBtn.requestFocus();
        }
    }
}
