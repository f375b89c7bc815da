/*
 * Reacts to a tap on a contact attribute row by committing its pending edit and then acting on the
 * field type. For the structured name it toggles whether the name is expanded. For a simple-type
 * field still marked default it regenerates the default entries. Either change refreshes the list.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import app.contact.AttribViewHolder;
import app.contact.ContactAttribute;
import app.contact.ContactHelper;
import app.contact.FieldLabelSelector;
import app.contact.ListRefreshRunnable;

public class ContactClickListener implements View.OnClickListener {
	
	public final ContactAttribAdapter adapter;
    public final FieldLabelSelector contact;
	public final AttribViewHolder entry;
	
	public ContactClickListener(final ContactAttribAdapter adapter, final FieldLabelSelector contact,
			final AttribViewHolder entry) {
		this.adapter = adapter;
		this.contact = contact;
		this.entry = entry;
	}
 	/**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
    	if (this.contact != null) {
    		final ContactAttribute entry = this.contact.entry;
    		// Called on every tap with a non-null contact, before either branch may rebuild the
    		// item list.
    		this.adapter.commitEdit(this.entry, this.contact);
    		boolean refreshList = false;
    		if (ContactAttribute.isStructuredName(entry)) {
    			this.contact.labelChanged = !this.contact.labelChanged;
    			// The toggled row flag becomes the adapter's nameExpanded, so a second tap
    			// collapses the name again.
    			this.adapter.nameExpanded = this.contact.labelChanged;
    			refreshList = true;
    		} else if (ContactAttribute.isSimpleType(entry)
    				&& (this.contact.isDefault)) {
    			final String rawId = this.adapter.contact.getContactId();
				final int position = this.adapter.contact.dirtyDisplayNameId();
    			// Cleared before regeneration, so later taps on this row skip this branch.
    			this.contact.isDefault = false;
    			final ArrayList<FieldLabelSelector> items = this.adapter.items;
    			ContactHelper.ensureDefaultEntries(this.adapter.activity,
    					rawId, items, entry.type, false, false, position);
    			this.adapter.items = items;
    			refreshList = true;
    		}
			if (refreshList) {
				this.adapter.refresh();
				this.adapter.activity.runOnUiThread(new ListRefreshRunnable(this.adapter.activity, this.adapter.listView, this.adapter));
			}
    	}
    }
}
