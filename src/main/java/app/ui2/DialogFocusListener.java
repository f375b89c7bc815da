/*
 * Show listener that moves focus to the dialog's negative button and makes it focusable in touch
 * mode too; the controller passed in is not kept.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

public class DialogFocusListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;

    public DialogFocusListener(EntityListController context, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface d) {

        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // A dialog without a negative button is left as it is.
        if (cancelButton != null) {
            cancelButton.setFocusable(true);
            cancelButton.setFocusableInTouchMode(true);
            cancelButton.requestFocus();
        }
    }
}
