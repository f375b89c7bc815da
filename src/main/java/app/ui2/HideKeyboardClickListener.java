/*
 * Dialog button listener that hides the soft keyboard for the given text field when any dialog
 * button is pressed; the dialog passed to the constructor is not kept.
 */
package app.ui2;

import android.content.DialogInterface;
import android.widget.EditText;

import app.util2.ViewUtils;

public class HideKeyboardClickListener implements DialogInterface.OnClickListener {
    public final EditText editText;

    public HideKeyboardClickListener(SaveUrlBookmarkDialog dialog, EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ViewUtils.hideKeyboard(this.editText);
    }
}
