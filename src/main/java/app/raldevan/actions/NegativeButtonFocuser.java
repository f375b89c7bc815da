/*
 * When the dialog is shown, moves focus to its negative button. The button is first made focusable
 * in touch mode, so the focus request also takes effect after touch input; nothing happens without
 * a negative button.
 */
package app.raldevan.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.mirolix.raldevan.RaldeVanActionView;

public class NegativeButtonFocuser implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;

    public NegativeButtonFocuser(RaldeVanActionView view, AlertDialog anAlert) {
        dialog = anAlert;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            btn.setFocusable(true);
            btn.setFocusableInTouchMode(true);
            btn.requestFocus();
        }
    }
}
