/*
 * When the dialog given to the constructor is shown, moves focus to its negative button, first
 * making it focusable in touch mode so requestFocus can take effect. The stored dialog is used
 * rather than the argument, and nothing happens without a negative button.
 */
package app.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

public class FocusCancelButtonOnShowListener implements DialogInterface.OnShowListener {

    public final AlertDialog dialog;

    public FocusCancelButtonOnShowListener(DelaContactAddEditActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

  @Override
  public void onShow(DialogInterface dialog) {
    Button negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    if (negativeButton != null) {
      // Focus the cancel button
      negativeButton.setFocusable(true);
      negativeButton.setFocusableInTouchMode(true);
      negativeButton.requestFocus();
    }
  }
}
