/*
 * Create-button handler for FieldLabelSelector's custom label dialog. A non-empty label becomes
 * the field's label and the selector's list text, refreshes the drop-down when an adapter exists,
 * and marks the field and activity changed. An empty entry restores the position held before the
 * dialog opened.
 */
package app.contact;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;


import app.util2.ViewUtils;

public class CustomLabelConfirmListener implements DialogInterface.OnClickListener {
    public final FieldLabelSelector owner;
    public final EditText input;
    public final int position;

	public CustomLabelConfirmListener(FieldLabelSelector owner, EditText input, int position) {
		this.owner = owner;
		this.input = input;		
		this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
		String customLabel = this.input.getText().toString();
		ViewUtils.hideKeyboard(this.input);
		String tag = FieldLabelSelector.TAG;
		if(!TextUtils.isEmpty(customLabel))	{
			// Use the entered text as the custom label
			this.owner.entry.label = customLabel;
			// selectedIndex already points at the newly picked slot here, because onItemSelected
			// sets it right after showing the dialog.
			this.owner.labels[this.owner.selectedIndex] = customLabel;
			if(this.owner.labelAdapter != null)
				this.owner.labelAdapter.notifyDataSetChanged();
            this.owner.fieldChanged = true;
			if(this.owner.activity != null)
				this.owner.activity.contactChanged = true;
		} else {
			this.owner.selectedIndex = position;
		}
    }
}
