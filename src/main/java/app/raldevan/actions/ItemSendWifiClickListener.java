/*
 * Click handler that clears the row's selection and then asks the shared screen to delete the item
 * at its index within its day group, with the new-files flag set.
 */
package app.raldevan.actions;

import android.view.View;
import android.widget.ImageView;

import com.mirolix.raldevan.RaldeVan;

public class ItemSendWifiClickListener implements View.OnClickListener {

    public final EntityRowHolder parent;
    public final int position;
    public final ImageView view;
    public final TransferFile item;
    public final RaldeVan share;
    public final TabHolder holder;

    public ItemSendWifiClickListener(EntityRowHolder parent,
                              final int position,
                              final ImageView imgView,
                              final TransferFile item,
                              final RaldeVan share,
                              final TabHolder holder) {
        this.parent = parent;
        this.position = position;
        this.view = imgView;
        this.item = item;
        this.share = share;
        this.holder = holder;
    }

    @Override
    public void onClick(View imageRemovePos) {
        parent.resetSelection(false, this.position, view);

        DayBucket transferGroup = null;
        transferGroup = item.state.group;
        // The stored row position goes through computeItemIndex with the tab holder; deleteItemAt
        // gets that converted index, not the raw position.
        int actualPosition = parent.computeItemIndex(holder, position);
        // The flag is fixed at true for every click from this listener.
        boolean newfiles = true;
        share.deleteItemAt(transferGroup, actualPosition, newfiles);
    }

}
