/*
 * Click handler that clears a row's selection and then opens the row's file through
 * FileUtils.openWithChooser, using the row holder's context and the shared screen.
 */
package app.raldevan.actions;

import android.view.View;
import android.widget.ImageView;

import app.browser.FileUtils;
import com.mirolix.raldevan.RaldeVan;

public class ItemOpenClickListener implements View.OnClickListener {

    public final EntityRowHolder adapter;
    public final int position;
    public final ImageView view;
    public final TransferFile item;
    public final RaldeVan share;

    public ItemOpenClickListener(EntityRowHolder adapter,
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
    public void onClick(View v) {
        // The selection is reset before the file opens, with the position and icon view captured
        // when the listener was built.
        adapter.resetSelection(false, this.position, view);
        FileUtils.openWithChooser(adapter.context, item, share);
    }
}
