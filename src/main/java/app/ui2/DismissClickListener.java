/*
 * Click handler that leaves the owner page's new-bookmark mode without saving anything.
 */
package app.ui2;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

	public final BrowserHomePage owner;

	public DismissClickListener(BrowserHomePage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.setNewBookmarkMode(false);
	}
}
