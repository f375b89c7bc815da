/*
 * Handles a click on a contact-editor field row: it flags the row's FieldLabelSelector as changed,
 * has ContactAttribAdapter redraw, and posts a ListRefreshRunnable to the UI thread. A
 * structured-name entry first gets its third label argument emptied and its name parts split.
 */
package app.ui;

import android.view.View;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import app.contact.ContactAttribute;
import app.contact.FieldLabelSelector;
import app.contact.ListRefreshRunnable;

public class ContactItemClickListener implements View.OnClickListener {
    public final ContactAttribAdapter presenter;
    public final FieldLabelSelector contact;

    public ContactItemClickListener(ContactAttribAdapter presenter2, FieldLabelSelector value) {
        this.presenter = presenter2;
        this.contact = value;
    }

    @Override
    public void onClick(View view) {
        FieldLabelSelector value = this.contact;
        // A listener built with a null selector does nothing on click.
        if (value != null) {
            ContactAttribAdapter presenter2 = this.presenter;
            ContactAttribute entry = value.entry;
            boolean content = ContactAttribute.isStructuredName(entry);
            if (content) {
                entry.setLabels(entry.label, entry.subtype, "");
                presenter2.splitNameParts(value);
            }
            // Name rows set fieldChanged; every other row sets numberChanged.
            if (content) {
                value.fieldChanged = true;
            } else {
                value.numberChanged = true;
            }
            presenter2.markChanged(value, true);
            presenter2.refresh();
            DelaContactAddEditActivity activity = presenter2.activity;
            activity.runOnUiThread(new ListRefreshRunnable(activity, presenter2.listView, presenter2));
        }
    }
}
