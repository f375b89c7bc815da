/*
 * When the dialog is shown, gives focus to its positive button, making it focusable in touch mode
 * first; a dialog without that button is left unchanged.
 */
package app.raldevan.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public class PositiveButtonFocuser implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public PositiveButtonFocuser(ReceiveSession callback, AlertDialog anAlert) {
        dialog = anAlert;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.setFocusable(true);
            btn.setFocusableInTouchMode(true);
            btn.requestFocus();
        }
    }
}
