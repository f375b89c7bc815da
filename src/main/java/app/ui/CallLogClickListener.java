/*
 * Handles taps on a call-log row's image. It refreshes the home screen and logs a contacts event
 * first. With no matched contact it opens an add-contact dialog for the row's number; otherwise it
 * shows the contact popup anchored on the row's image, keyed by the contact's lookup key and id.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.calllog.CallLogEntry;
import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.util2.Analytics;

import com.mirolix.entrypoint.DelaMain;

public class CallLogClickListener implements View.OnClickListener {

    public final CallLogAdapter adapter;
    public final ContactEntry contact;
    public final CallLogEntry callLogEntry;
    public final ImageView imageView;

    public CallLogClickListener(CallLogAdapter adapter, ContactEntry contact, CallLogEntry entry, ImageView imageView) {
        this.adapter = adapter;
        this.contact = contact;
        this.callLogEntry = entry;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {

        DelaMain activity = HomeScreenManager.activity;
        Context context = this.adapter.context;
        HomeUtils.refreshHomeScreen();

        Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", "6");

        // A null contact means the number matched no contact; a null entry passes a null number to
        // the dialog.
        if (contact == null) {
            ContactHelper.showAddContactDialog(activity,
                callLogEntry != null ? callLogEntry.number : null);

        } else {

            String anchorStr = contact.getContactId();
            ContactHelper.showContactPopup(activity, contact.lookupKey,
                contact.name, imageView, true, anchorStr);
        }
    }
}
