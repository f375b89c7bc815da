/*
 * Handles a dialog button press in the contact editor. When the pager adapter and its cached first
 * tab both exist, that tab's prepareSave runs. The dialog is then dismissed, and the activity
 * finishes only if finishAfter was set.
 */
package app.contact;

import android.content.DialogInterface;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import app.ui.ContactPagerAdapter;

@SuppressWarnings({"ConstantConditions", "unused"})
public class ConfirmDiscardListener implements DialogInterface.OnClickListener {
    public final DelaContactAddEditActivity activity;
    // When true, onClick also finishes the activity after dismissing the dialog.
    public final boolean finishAfter;

    public ConfirmDiscardListener(DelaContactAddEditActivity parent, boolean exit) {
        activity = parent;
        finishAfter = exit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Prepare the first tab, then close the dialog
        ContactPagerAdapter pager = activity.pagerAdapter;
        if (pager != null) {
            ContactAddEditTabFragment tab = (ContactAddEditTabFragment) pager.cachedFirst;
            if (tab != null) tab.prepareSave();
        }
        dialog.dismiss();
        if (finishAfter) activity.finish();
    }
}
