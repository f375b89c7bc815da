/*
 * Caches the container, name text, checkbox and folder image views of one entity list row, looked
 * up once by id, so binding a row does not search the view tree again.
 */
package app.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.launcher.R;

public class EntityListItemHolder {
    public final RelativeLayout container;
    public final TextView nameText;
    public final ImageView checkBox;
    public final ImageView folderImage;

    /**
     * findViewById returns null for an id missing from the layout. A view of a different class
     * here throws ClassCastException.
     */
    public EntityListItemHolder(View itemView) {
        container = (RelativeLayout)itemView.findViewById(R.id.delamain_gf_entity_list_item_container);
        folderImage = (ImageView)itemView.findViewById(R.id.delamain_gf_entity_list_folder_image);
        checkBox = (ImageView)itemView.findViewById(R.id.delamain_gf_entity_list_item_checkbox);
        nameText = (TextView)itemView.findViewById(R.id.delamain_gf_entity_list_item_name);
    }
}
