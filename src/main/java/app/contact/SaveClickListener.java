/*
 * Click handler for the editor's save button. It commits pending field edits in the pager's first
 * cached tab and refreshes a local-only contact. It saves only when the display name is non-empty
 * and isContactFound reports no match, then reports a successful result; otherwise it shows a name
 * error. The home screen is refreshed after every click, whether or not anything was saved.
 */
package app.contact;

import android.text.TextUtils;
import android.view.View;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import app.browser.HomeUtils;

/** Implements default save action: Save All */
@SuppressWarnings({"WeakerAccess", "ConstantConditions"})
public class SaveClickListener implements View.OnClickListener {
    public final DelaContactAddEditActivity activity;

    public SaveClickListener(DelaContactAddEditActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        // No null checks here, so pagerAdapter and its cached first tab must already exist when
        // the button is clicked.
        ContactAddEditTabFragment tab = (ContactAddEditTabFragment)activity.pagerAdapter.cachedFirst;
        boolean allowCreate;
        // Commit pending edits before checking the name
        if (tab.attribAdapter != null)
            tab.attribAdapter.commitAllEdits();
        if (activity.currentContact.localOnly) tab.refreshContact(false);
        if (tab.attribAdapter != null && !TextUtils.isEmpty(tab.attribAdapter.getDisplayName())) {
            if (tab.isContactFound(false)) {
                activity.showNameError(false);
            } else {
                allowCreate = true;
                activity.showSaveStarting(activity.currentContact);
                tab.saveContact(-1, allowCreate);
                activity.showSaveResult(true, activity.currentContact, true);
            }
        } else activity.showNameError(true);
        HomeUtils.refreshHomeScreen();
    } // end onClick
}
