/*
 * Focus handler for the group folder name field. Gaining focus focuses and selects the name input.
 * Losing focus writes its text as the entry's title and refreshes the owner's buttons.
 */
package app.ui2;

import android.view.View;

import app.browser.AppEntry;
import app.util2.ViewUtils;

public class FieldFocusListener implements View.OnFocusChangeListener {

	public final GroupFolderEditor owner;
	public final AppEntry adapter;

	public FieldFocusListener(GroupFolderEditor owner, AppEntry adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			ViewUtils.focusInput(owner.nameInput);
			ViewUtils.selectInput(owner.nameInput);
		}
		else {
			String inputVal = owner.nameInput.getText().toString();
			adapter.setTitle(inputVal);
			owner.updateButtons();
		}
	}
}
