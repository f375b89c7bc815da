/*
 * Hides the contacts panel's move action message while keeping its layout space.
 */
package app.ui2;

import android.view.View;

public class HideViewRunnable implements Runnable {

	public final ContactsFragment panel;

	public HideViewRunnable(ContactsFragment panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.moveActionMessage.setVisibility(View.INVISIBLE);
	}
}
