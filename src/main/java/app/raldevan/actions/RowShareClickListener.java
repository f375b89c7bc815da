/*
 * Click handler that clears the row's selection and shares the row's file by passing its path,
 * with the item's source type, to the shared screen.
 */
package app.raldevan.actions;

import android.view.View;
import android.widget.ImageView;

import com.mirolix.raldevan.RaldeVan;

import java.util.ArrayList;

public class RowShareClickListener implements View.OnClickListener {

    public final EntityRowHolder adapter;
    public final int position;
    public final ImageView view;
    public final TransferFile item;
    public final RaldeVan share;

    public RowShareClickListener(EntityRowHolder adapter,
                            final int position,
                            final ImageView imgView,
                            final TransferFile item,
                            final RaldeVan share) {
        this.adapter = adapter;
        this.position = position;
        this.view = imgView;
        this.item = item;
        this.share = share;
    }

    @Override
    public void onClick(View hidekeyboard) {
        this.adapter.resetSelection(false, this.position, view);
        // shareFiles takes a list of paths, so the single file is wrapped in a new one-element
        // list.
        ArrayList<String> filePaths2 = new ArrayList<String>();
        filePaths2.add(item.path);
        this.share.shareFiles(item.source, filePaths2);
    }

}
