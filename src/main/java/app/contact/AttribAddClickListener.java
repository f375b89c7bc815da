/*
 * Handles a tap on the add-attribute button. It collects the contact field types whose category
 * the fragment's attribute adapter reports as not yet complete, turns each type into a display
 * label, and shows a dialog that lists those labels. The chosen item goes to an
 * OrganizationPickerListener, which receives the adapter, the labels and the type list in matching
 * order. Nothing happens when the adapter is null or every category is complete.
 */
package app.contact;

import android.content.Context;
import android.view.View;

import app.data.ColumnValues;
import app.db.DelaConstants;
import app.ui.OrganizationPickerListener;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class AttribAddClickListener implements View.OnClickListener {

    public final ContactAddEditTabFragment fragment;
    public AttribAddClickListener(ContactAddEditTabFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if(fragment.attribAdapter != null) {
            ArrayList dataTypes = new ArrayList();
            ColumnValues.ContactFieldType[] contactDataList = DelaConstants.contactDataTypes;
            // The loop is bounded by fieldCounts.length, not by contactDataTypes, so index i pairs
            // each count slot with the type at the same position. contactDataTypes must therefore
            // have at least that many entries.
            for (int i = 0; i < fragment.attribAdapter.fieldCounts.length; i++) {
                if(!fragment.attribAdapter.isCategoryComplete(contactDataList[i], i)) {
                    dataTypes.add(contactDataList[i]);
                }
            }

            // open dialog with select box for type of data
            if (dataTypes.size() > 0) {
                Context context = fragment.attribAdapter.context;
                String[] itemsList = null;
                if (dataTypes.size() > 0) {
                    itemsList = new String[dataTypes.size()];

                    for (int j = 0; j < dataTypes.size(); j++) {
                        // Passing -1 as labelType and selection index with a null label asks for
                        // the category-level label; for an address or organization that is the
                        // generic address or organization string.
                        String label = ContactAttribute.getTypeLabel(context, (ColumnValues.ContactFieldType) dataTypes.get(j),
                                -1, null, -1);
                        itemsList[j] = label;
                    }
                }
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.attribAdapter.activity,
                        R.style.dela_launcher_page_dialog_theme);
                String title = fragment.attribAdapter.activity.getString(R.string.dela_contact_select_attribute_type);
                builder.setItems(itemsList, new OrganizationPickerListener(fragment.attribAdapter, itemsList, dataTypes));
                builder.setTitle(title);
                builder.show();
            }
        }
    }

}
