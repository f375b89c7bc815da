/*
 * Moves keyboard focus to an AlertDialog's positive button once the dialog is shown, so key
 * navigation starts on that button.
 */
package app.browser;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public class DialogFocusListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public DialogFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton gives null when the dialog has no positive button, and focus is then left
        // unchanged.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if(button != null) {
            button.setFocusable(true);
            // Without focusability in touch mode, requestFocus has no effect while the device is
            // in touch mode.
            button.setFocusableInTouchMode(true);
            button.requestFocus();
        }
    }
}
