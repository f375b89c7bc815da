/*
 * On click, opens the rename dialog for the bucket held by the screen's media item adapter, at the
 * selected position. Nothing happens if the adapter or its bucket is null.
 */
package app.raldevan.actions;

import android.view.View;

import app.ui.VideoPlayer;
import com.mirolix.raldevan.RaldeVan;

public class TransferClickListener implements View.OnClickListener {

    public final RaldeVan share;

    public TransferClickListener(RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View v) {
        VideoPlayer adapter = this.share.mediaItemAdapter;
        if (adapter != null) {
            DayBucket category = adapter.mediaGroup;
            int position = this.share.selectedPosition;

            if (category != null) {
                this.share.showRenameDialog(category, position);
            }

        }
    }
}
