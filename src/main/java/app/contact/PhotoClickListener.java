/*
 * Click handler for the details screen's contact photo. When a contact is loaded, it calls
 * ContactHelper.showContactPopup with the activity's contactImage view and the contact's
 * lookupKey, name and getContactId text, passing false for the boolean option.
 */
package app.contact;

import android.view.View;
import android.widget.ImageView;

import com.mirolix.delacontacts.DelaContactDetailsActivity;

@SuppressWarnings("unused")
public class PhotoClickListener implements View.OnClickListener {
    public final DelaContactDetailsActivity activity;

    public PhotoClickListener(DelaContactDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Show options popup for current contact
        if (activity.contact != null) {
            String key = activity.contact.lookupKey;
            String name = activity.contact.name;
            ImageView icon = activity.contactImage;
            String text = activity.contact.getContactId();
            ContactHelper.showContactPopup(activity, key, name, icon, false, text);
        }
    }
}
