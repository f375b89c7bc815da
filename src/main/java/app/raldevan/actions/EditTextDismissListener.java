/*
 * Hides the soft keyboard for the stored text field, then dismisses the dialog whose button was
 * clicked; the activity argument is not kept.
 */
package app.raldevan.actions;

import android.content.DialogInterface;
import android.widget.EditText;

import app.util2.ViewUtils;

import com.mirolix.raldevan.RaldeVan;

public class EditTextDismissListener implements DialogInterface.OnClickListener {

    public final EditText editText;

    public EditTextDismissListener(RaldeVan activity, EditText edit) {
        editText = edit;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ViewUtils.hideKeyboard(editText);
        dialogInterface.dismiss();
    }
}
