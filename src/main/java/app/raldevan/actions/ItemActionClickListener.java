/*
 * Click handler for a row's action button. It clears the row's selection, finds the item's index
 * within its day group and opens the rename dialog for that item on the shared screen.
 */
package app.raldevan.actions;

import android.view.View;
import android.widget.ImageView;

import com.mirolix.raldevan.RaldeVan;

public class ItemActionClickListener implements View.OnClickListener {

    public final EntityRowHolder parent;
    public final int position;
    public final ImageView iconView;
    public final TransferFile item;
    public final RaldeVan share;
    public final TabHolder holder;

    public ItemActionClickListener(EntityRowHolder parent,
                            final int position,
                            final ImageView imgView,
                            final TransferFile item,
                            final RaldeVan share,
                            final TabHolder holder) {
        this.parent = parent;
        this.position = position;
        this.iconView = imgView;
        this.item = item;
        this.share = share;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        parent.resetSelection(false, this.position, iconView);
        DayBucket transferGroup = item.state.group;
        // The dialog gets the index from computeItemIndex with the tab holder, not the raw row
        // position this listener stores.
        int actualPosition = parent.computeItemIndex(holder, position);
        share.showRenameDialog(transferGroup, actualPosition);
    }
}
