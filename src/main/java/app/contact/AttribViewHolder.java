/*
 * Caches the views of one attribute row in the contact edit list so they are found once per row.
 * ContactAddEditTabFragment reads the holder back from a row's tag to reach its value field.
 */
package app.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirolix.launcher.R;

public class AttribViewHolder {
    public final Spinner labelSpinner;
    public final TextView labelText;
    public final EditText valueText;
    public final ImageView expandButton;
    public final ImageView deleteButton;
    public final ImageView expandWrapper;
    public final ImageView deleteWrapper;

    public AttribViewHolder(View v) {
        valueText = (EditText)v.findViewById(R.id.dela_contact_add_edit_attrib_value_text);
        expandButton = (ImageView)v.findViewById(R.id.dela_contact_add_edit_attrib_value_expand);
        deleteButton = (ImageView)v.findViewById(R.id.dela_contact_add_edit_attrib_delete_attrib_image);
        expandWrapper = (ImageView)v.findViewById(R.id.dela_contact_add_edit_attrib_value_expand_wrapper);
        deleteWrapper = (ImageView)v.findViewById(R.id.dela_contact_add_edit_attrib_delete_attrib_image_wrapper);
        labelSpinner = (Spinner)v.findViewById(R.id.dela_contact_add_edit_attrib_label_dropdown);
        labelText = (TextView) v.findViewById(R.id.dela_contact_add_edit_attrib_label_text);
        // INVISIBLE rather than GONE keeps the spinner's layout space while it is hidden;
        // labelText keeps its inflated visibility.
        labelSpinner.setVisibility(View.INVISIBLE);
    }
}
