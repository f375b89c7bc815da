/*
 * Handles a tap on a contact row's action control: it logs an analytics event, refreshes the home
 * screen, then either offers to create a contact or opens the existing contact's popup. Which path
 * runs depends only on whether contact is null.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.records.EventLogEntry;
import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.util2.Analytics;
import com.mirolix.entrypoint.DelaMain;

public class ContactOperClickListener implements View.OnClickListener {

    public final ContactsLogAdapter adapter;

    public final ContactEntry contact;

    public final EventLogEntry entity;

    public final ImageView photo;

    public ContactOperClickListener(ContactsLogAdapter adapter, ContactEntry contact, EventLogEntry entity, ImageView photo) {
        this.adapter = adapter;
        this.contact = contact;
        this.entity = entity;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        String eventName = "mirolix_contacts_event";
        // Operation type "6" is the value this listener reports under the contacts event; the
        // event is logged before any branch, so both paths send it.
        Analytics.logEvent(eventName, "contact_oper_type", "6");

        DelaMain delaActivity = HomeScreenManager.activity;
        Context context = adapter.context;

        HomeUtils.refreshHomeScreen();

        if (contact == null) {
            String phoneNumber = null;
            // With no log entry either, the add-contact dialog gets a null number.
            if (entity != null)
                phoneNumber = entity.number;
            ContactHelper.showAddContactDialog(delaActivity, phoneNumber);
        } else {
            String shortcutLabel = contact.getContactId();

            // The popup takes the contact id as its last argument and parses it as a number; the
            // name it shows is contact.name.
            ContactHelper.showContactPopup(delaActivity, contact.lookupKey, contact.name, photo,
                    true, shortcutLabel);
        }
    }
}
