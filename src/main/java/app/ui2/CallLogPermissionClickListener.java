/*
 * Click listener for the call log permission button that re-runs the fragment's permission view
 * refresh with the color theme flag set to true.
 */
package app.ui2;

import android.view.View;

public class CallLogPermissionClickListener implements View.OnClickListener {
	public final
    CallLogFragment fragment;

	/**
	 *
	 * @param fragment The call log fragment
	 */
	public CallLogPermissionClickListener(CallLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
        fragment.refreshPermissionView(true);
	}
}
