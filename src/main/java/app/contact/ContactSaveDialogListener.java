/*
 * Dialog button handler that runs the editor's save flow and can then leave the screen. It
 * dismisses the dialog, commits pending field edits in the first cached tab, and refreshes a
 * local-only contact. It saves only when a display name is present and isContactFound reports no
 * match. Without a pager adapter it just dismisses the dialog and, if asked, finishes.
 */
package app.contact;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import app.ui.ContactPagerAdapter;

@SuppressWarnings({"ConstantConditions", "unused"})
public class ContactSaveDialogListener implements DialogInterface.OnClickListener {
    public final DelaContactAddEditActivity activity;
    public final boolean finishAfter;

    public ContactSaveDialogListener(DelaContactAddEditActivity parent, boolean exit) {
        activity = parent;
        finishAfter = exit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Save the contact as the save button does
        ContactPagerAdapter pager = activity.pagerAdapter;
        if (pager == null) {
            dialog.dismiss();
            if (finishAfter) activity.finish();
            return;
        }
        boolean allowCreate = false;
        ContactAddEditTabFragment tab = (ContactAddEditTabFragment) pager.cachedFirst;
        dialog.dismiss();
        // Commit pending edits before checking the name
        if (tab.attribAdapter != null)
            tab.attribAdapter.commitAllEdits();
        if (activity.currentContact.localOnly) tab.refreshContact(false);
        if (tab.attribAdapter != null && !TextUtils.isEmpty(tab.attribAdapter.getDisplayName())) {
            // A true result blocks the save and calls showNameError(false). An empty display name
            // calls showNameError(true) instead.
            if (tab.isContactFound(false))
                activity.showNameError(false);
            else {
                allowCreate = true;
                activity.showSaveStarting(activity.currentContact);
                tab.saveContact(-1, allowCreate);
            }
        } else activity.showNameError(true);
        // Closes afterwards only when the save ran.
        if (finishAfter && allowCreate) activity.finish();
    } // end onClick
}
