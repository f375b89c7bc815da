/*
 * Click listener for a popup entry: it dismisses the popup, then starts DelaContactDetailsActivity
 * through ViewUtils with the stored id under the extra key "contact_id". The clicked view is
 * ignored, and the popup must be non-null.
 */
package app.contact;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import app.util2.ViewUtils;
import com.mirolix.delacontacts.DelaContactDetailsActivity;

public class OpenContactClickListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final Activity activity;
    public final String contactId;

    public OpenContactClickListener(PopupWindow window, Activity act, String id) {
        popup = window;
        activity = act;
        contactId = id;
    }

    @Override
    public void onClick(View v) {
        // open the contact details screen
        popup.dismiss();
        ViewUtils.startActivityWithExtra(activity, DelaContactDetailsActivity.class, "contact_id", contactId);
    }
}
