/*
 * Handles a choice in the add-field dialog: each entry whose label equals the chosen text adds a
 * field of that type to the contact editor. The organization type gets special handling: it checks
 * whether the organization rows form one consecutive run in DelaConstants.contactColumnOrder, and
 * if a subtype is missing it inserts the default set and refreshes the list instead of adding one
 * row.
 */
package app.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import java.util.ArrayList;

import app.contact.ContactAttribute;
import app.contact.ContactHelper;
import app.contact.FieldLabelSelector;
import app.contact.ListRefreshRunnable;
import app.data.ColumnValues.ContactFieldType;
import app.db.DelaConstants;

public class OrganizationPickerListener implements DialogInterface.OnClickListener {
    public final ContactAttribAdapter presenter;
    public final ArrayList entries;
    public final String[] labels;

    public OrganizationPickerListener(ContactAttribAdapter presenter2, String[] labels, ArrayList types) {
        this.presenter = presenter2;
        this.labels = labels;
        this.entries = types;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String item = this.labels[which];
        int targetSize = this.entries.size();
        // labels must be at least as long as entries; duplicate labels make every matching index
        // add a field and dismiss again.
        for (int i = 0; i < targetSize; i++) {
            boolean additionalEntries = TextUtils.equals(item, this.labels[i]);
            if (additionalEntries) {
                ContactFieldType fieldType = (ContactFieldType) this.entries.get(i);
                ContactFieldType organizationType = ContactFieldType.DELA_CONTACT_ORGANIZATION;
                if (fieldType == organizationType) {
                    ContactAttribAdapter presenter = this.presenter;
                    boolean isComplete = true;
                    int nestingId = 0;
                    int[] ordering = DelaConstants.contactColumnOrder;
                    // Finds the first organization row whose subtype is first in the order; -1
                    // leaves isComplete true, so a plain add follows.
                    int startIndex = ContactHelper.indexOfEntry(presenter.items, organizationType, ordering[0], 0, true);
                    if (startIndex != -1) {
                        ContactAttribute entry = ((FieldLabelSelector) presenter.items.get(startIndex)).entry;
                        // Passed to the later lookups and to ensureDefaultEntries; it stays 0 when
                        // no such row exists.
                        nestingId = entry.getPrimaryId();
                        int j = 0;
                        while (true) {
                            if (j >= ordering.length) {
                                break;
                            }
                            // With an order of three subtypes and startIndex 4, rows 4, 5 and 6
                            // must match in type and subtype; rows past the end of the list are
                            // skipped, not counted as gaps.
                            int e = j + startIndex;
                            if (e < presenter.items.size()) {
                                ContactAttribute entryCursor = ((FieldLabelSelector) presenter.items.get(e)).entry;
                                ContactFieldType type = entryCursor.type;
                                int id = entryCursor.subtype;
                                if (type != organizationType || id != ordering[j]) {
                                    isComplete = false;
                                    break;
                                }
                            }
                            j++;
                        }
                    }
                    boolean startInsert = false;
                    if (!isComplete) {
                        for (int insertIndex : ordering) {
                            // An incomplete run alone does not insert defaults; at least one
                            // subtype must be absent for nestingId.
                            if (ContactHelper.indexOfEntry(presenter.items, organizationType, insertIndex, nestingId, false) == -1) {
                                startInsert = true;
                                break;
                            }
                        }
                    }
                    if (startInsert) {
                        DelaContactAddEditActivity editActivity = presenter.activity;
                        ArrayList<FieldLabelSelector> fieldLabelSelectors2 = presenter.items;
                        // ensureDefaultEntries is given the adapter's own list, which is assigned
                        // back before redrawing and posting a list refresh to the UI thread.
                        ContactHelper.ensureDefaultEntries(editActivity, "MirolixDefault", fieldLabelSelectors2, organizationType, true, false, nestingId);
                        presenter.items = fieldLabelSelectors2;
                        presenter.refresh();
                        DelaContactAddEditActivity activity = presenter.activity;
                        activity.runOnUiThread(new ListRefreshRunnable(activity, presenter.listView, presenter));
                    } else {
                        presenter.addEntry(organizationType, 0);
                    }
                } else {
                    this.presenter.addEntry((ContactFieldType) this.entries.get(i), 0);
                }
                dialog.dismiss();
            }
        }
    }
}
