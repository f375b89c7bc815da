/*
 * Click handler that finds the media item shown first in the media list and opens the
 * save-edited-image dialog for it. Any exception on the way, such as a null group or an
 * out-of-range position, shows the generic failure message instead.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

public class RetryClickListener implements View.OnClickListener {

    public final RaldeVan share;

    public RetryClickListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View view) {
        final DayBucket group = share.mediaItemAdapter.mediaGroup;
        try {
            int currentPosition = share.mediaItemAdapter.getFirstVisiblePosition(share.mediaItemList);
            TransferFile tmpItem = group.fileList.items.get(currentPosition);
            final TransferFile item = tmpItem;
            share.showSaveEditedImageDialog(group, item);
        } catch (Exception ex) {
            String errorMsg = share.getResources().getString(R.string.generic_fail_message);
            share.showMessage(R.string.delasharev2_app_name, errorMsg);
        }
    }
}
