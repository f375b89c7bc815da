/*
 * Cancel handler for FieldLabelSelector's custom label dialog: it hides the keyboard of the
 * dialog's input and sets the selector's selectedIndex back to the position chosen before the
 * dialog opened.
 */
package app.contact;

import android.content.DialogInterface;
import android.widget.EditText;

import app.util2.ViewUtils;

public class CancelLabelDialogListener implements DialogInterface.OnClickListener {
	public final FieldLabelSelector owner;
	public final EditText input;
	public final int position;

	public CancelLabelDialogListener(FieldLabelSelector owner, EditText input,
			int position) {
		this.owner = owner;
		this.input = input;		
		this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
		ViewUtils.hideKeyboard(this.input);
        this.owner.selectedIndex = position;
    }
}
