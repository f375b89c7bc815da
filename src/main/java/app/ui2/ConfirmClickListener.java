/*
 * Handles the confirm click: only when the owner's mode has ordinal 1 does it save the new
 * bookmark and then leave that mode.
 */
package app.ui2;

import android.view.View;

import app.types.EntityTypes;

public class ConfirmClickListener implements View.OnClickListener {

	public final BrowserHomePage owner;

	public ConfirmClickListener(BrowserHomePage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (EntityTypes.ordinal(owner.mode) == 1) {
			owner.saveNewBookmark();
			owner.setNewBookmarkMode(false);
		}
	}
}
