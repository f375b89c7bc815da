/*
 * Resolves a group row's child views by id once, at construction, and keeps them in final fields.
 * An adapter can then bind rows without searching the view tree again. Any view missing from the
 * passed layout leaves its field null.
 */
package app.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.launcher.R;

/** Holds the views of one contact group row. */
@SuppressWarnings("unused")
public class ContactGroupViewHolder {
    public final ImageView imageIcon;
    public final TextView nameText;
    public final RelativeLayout nameContainer;
    public final ImageView notesIcon;
    public final ImageView selectionCheckbox;
    public final ImageView selectionCheckboxContainer;

    /**
     * parent must be an inflated group row; the lookups search only its subtree.
     */
    public ContactGroupViewHolder(View parent) {
        imageIcon = parent.findViewById(R.id.item_dela_contact_group_image_icon);
        TextView imageCntr = parent.findViewById(R.id.item_dela_contact_group_image_cntr); // unused
        notesIcon = parent.findViewById(R.id.item_dela_contact_group_notes_icon);
        nameText = parent.findViewById(R.id.item_dela_contact_group_name);
        nameContainer = parent.findViewById(R.id.item_dela_contact_group_name_cntr);
        selectionCheckbox = parent.findViewById(R.id.item_dela_contact_group_selection_checkbox);
        selectionCheckboxContainer = parent.findViewById(R.id.item_dela_contact_group_selection_checkbox_cntr);
    }
}
