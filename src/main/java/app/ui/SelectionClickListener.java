/*
 * Toggles a contact group's checkbox state in the owner's checked array and mirrors it on the
 * contact's account: checking adds the group's shortcut id with its rank, and unchecking removes
 * it. Each toggle marks the account dirty and the contact as needing a save, and marks the
 * add/edit activity as changed when there is one. The owner then redraws.
 */
package app.ui;

import android.view.View;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import app.browser.AppEntry;
import app.browser.LauncherEntity;

/**
 * Specific OnClickListener to handle contact group selection (checkbox)
 */
public class SelectionClickListener implements View.OnClickListener {
    public final AppEntry item;
    public final ContactGroupAdapter owner;
    public final int position;

    public SelectionClickListener(ContactGroupAdapter owner, AppEntry item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DelaContactAddEditActivity addEditActivity;
        LauncherEntity contact = owner.contact.account;
        // Without a group or an account nothing happens, not even a redraw.
        if ((item == null) || (contact == null)) return;
        // checked is indexed like contacts; a position past contacts skips the toggle but still
        // redraws.
        if (position < owner.contacts.size()) {
            if (owner.checked[position]) {
                owner.checked[position] = false;
                contact.removeShortcutId(item, item.rank);
            } else {
                owner.checked[position] = true;
                contact.addShortcutId(item, item.rank);
            }
            contact.dirty = true;
            owner.contact.needsSave = true;
            addEditActivity = owner.addEditActivity;
            if (addEditActivity != null) {
                addEditActivity.contactChanged = true;
            }
        }
        owner.notifyDataSetChanged();
    }
}
