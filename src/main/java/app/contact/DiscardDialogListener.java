/*
 * Dialog button handler tied to the add/edit activity. A click returns at once when the activity
 * has no pager adapter; otherwise it only reads the adapter's cached first tab.
 */
package app.contact;

import android.content.DialogInterface;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import app.ui.ContactPagerAdapter;

@SuppressWarnings("unused")
public class DiscardDialogListener implements DialogInterface.OnClickListener {
    public final DelaContactAddEditActivity activity;

    public DiscardDialogListener(DelaContactAddEditActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactPagerAdapter pager = activity.pagerAdapter;
        if (pager == null) return;
        ContactAddEditTabFragment tab = (ContactAddEditTabFragment) pager.cachedFirst;
    }
} // end DiscardDialogListener
