/*
 * On click, lets the first cached add/edit fragment run prepareSave when the pager adapter exists,
 * then reports a false save result for the current contact to the activity.
 */
package app.contact;

import android.content.DialogInterface;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

public class DiscardChangesListener implements DialogInterface.OnClickListener {
	public final DelaContactAddEditActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.pagerAdapter != null) {
			ContactAddEditTabFragment addEditFragment = (ContactAddEditTabFragment) activity.pagerAdapter.cachedFirst;
			addEditFragment.prepareSave();
		}

		activity.showSaveResult(Boolean.FALSE, activity.currentContact, false);
	}

	public DiscardChangesListener(DelaContactAddEditActivity activity) {
		this.activity = activity;
	}

}
