/*
 * Click handler that opens the contact editor for the details screen's contact, passing the
 * activity's contactId. A click does nothing while the activity has no contact loaded.
 */
package app.contact;

import android.view.View;

import com.mirolix.delacontacts.DelaContactDetailsActivity;

public class ContactActionClickListener implements View.OnClickListener {
    public final DelaContactDetailsActivity activity;

    public ContactActionClickListener(DelaContactDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Open the editor for the shown contact
        if (activity.contact != null) {
            ContactHelper.openContactEditor(activity, activity.contactId, null);
        }
    }
}
