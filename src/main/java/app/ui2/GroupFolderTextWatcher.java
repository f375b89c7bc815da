/*
 * Text watcher for the group folder editor that refreshes the owner's buttons on every text
 * change, null sequence or not; the before and after callbacks do nothing.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

public class GroupFolderTextWatcher implements TextWatcher {

	public final GroupFolderEditor owner;

	public GroupFolderTextWatcher(GroupFolderEditor owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
	}

	@Override
	public void onTextChanged(CharSequence sequence, int i, int before, int count) {
		if (sequence != null) {
			String text = sequence.toString();
			text.getClass();
		}
		owner.updateButtons();
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
