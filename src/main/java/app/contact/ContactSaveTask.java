/*
 * Runnable that saves a contact's edited attributes through ContactManager, then clears the change
 * marks. An operation of -1 saves to each visible, unpinned account by index; any other value is
 * the single account index to save to. Afterwards it reloads contacts if the manager is
 * refreshing, unmarks fields whose number did not change, resets the contact's flags, and clears
 * the activity's contactChanged.
 */
package app.contact;

import app.ui.ContactAttribAdapter;
import app.util2.Analytics;
import com.mirolix.delacontacts.DelaContactAddEditActivity;

import java.util.ArrayList;

public class ContactSaveTask implements Runnable {

    public final ContactAttribAdapter adapter;
    public final DelaContactAddEditActivity activity;
    public final ArrayList attributes;
    public final int operation;
    public final ContactEntry contact;

    public ContactSaveTask(ContactEntry ent, DelaContactAddEditActivity act, int limit, ArrayList values,
                           ContactAttribAdapter ad) {
        contact = ent;
        activity = act;
        operation = limit;
        attributes = values;
        adapter = ad;
    }

    @Override
    public void run() {
        // Logs operation type "1" for a local-only contact and "2" otherwise.
        Analytics.logEvent("mirolix_contacts_event", "contact_oper_type", (contact.localOnly ? "1" : "2"));
        ContactManager mgr = ContactManager.getInstance(activity);
        if(mgr!=null) {
            if (operation == -1) {
                // save to every account that is visible and not pinned
                int limit = mgr.accounts.size();
                for (int i = 0; i < limit; i++) {
                    KeyPair pair = mgr.accounts.get(i);
                    if (!pair.pinned && pair.visible) {
                        mgr.saveContact(activity, contact, attributes, i, true);
                    }
                }
                if (mgr.refreshing) {
                    mgr.loadContact(null);
                }
            } else {
                mgr.saveContact(activity, contact, attributes, operation, true);
                if (mgr.refreshing) {
                    mgr.loadContact(null);
                }
            }
        }
        // update adapter changes
        for(int i=0; i< attributes.size(); i++) {
            // The adapter updates run whether or not a manager was found, and every element of
            // attributes must be a FieldLabelSelector.
            FieldLabelSelector field = (FieldLabelSelector)attributes.get(i);
            if(!field.numberChanged) {
                adapter.markChanged(field, false);
            }
        }
        contact.setLinked(false);
        contact.needsRefresh = false;
        // photoMissing is true exactly when lookupKey is null, the value that prepareSave copies
        // from originalPhotoUri.
        contact.photoMissing = (contact.lookupKey==null);
        if(contact.localOnly) {
            contact.synced = true;
        }
        activity.contactChanged = false;
    }
}
