/*
 * Caches the child views of one document-list row so the code that fills a row can reach them
 * without repeated lookups. The constructor finds each view by its resource id in the inflated row
 * and casts it to its widget type. A cast throws ClassCastException if the layout uses a different
 * widget. findViewById returns null for an id the layout lacks.
 */
package app.raldevan.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.launcher.R;

public class DocListItemHolder {
    public final RelativeLayout imageNameLayout;
    public final TextView fileName;
    public final TextView fileDate;
    public final ImageView fileImage;
    public final ImageView clearItemImage;
    public final TextView clearItemImageCntr;
    public final ImageView deleteFileImage;
    public final TextView deleteFileImageCntr;
    public final ImageView selectFileCheckbox;
    public final TextView selectFileCheckboxCntr;

    public DocListItemHolder(View view) {
        // The root container is looked up only to clear its click listener below and is not kept
        // as a field; the call below throws if the layout lacks this id.
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.raldevan_doclist_new_docs_root_cntr);
        this.imageNameLayout = (RelativeLayout) view.findViewById(R.id.raldevan_doclist_new_docs_image_name_layout_cntr);
        this.fileName = (TextView) view.findViewById(R.id.raldevan_doclist_new_docs_file_name);
        this.fileDate = (TextView) view.findViewById(R.id.raldevan_doclist_new_docs_file_date);
        this.fileImage = (ImageView) view.findViewById(R.id.raldevan_doclist_new_docs_file_image);
        this.clearItemImage = (ImageView) view.findViewById(R.id.raldevan_doclist_new_docs_clear_item_image);
        this.clearItemImageCntr = (TextView) view.findViewById(R.id.raldevan_doclist_new_docs_clear_item_image_cntr);
        this.deleteFileImage = (ImageView) view.findViewById(R.id.raldevan_doclist_new_docs_delete_file_image);
        this.deleteFileImageCntr = (TextView) view.findViewById(R.id.raldevan_doclist_new_docs_delete_file_image_cntr);
        this.selectFileCheckbox = (ImageView) view.findViewById(R.id.raldevan_doclist_new_docs_select_file_checkbox);
        this.selectFileCheckboxCntr = (TextView) view.findViewById(R.id.raldevan_doclist_new_docs_select_file_checkbox_cntr);
        // Android's setOnClickListener marks the view clickable even when given null, so the root
        // takes taps but runs no handler for them.
        root.setOnClickListener(null);
    }
}
