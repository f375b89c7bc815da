/*
 * Runs after a copy completes. It empties the action view's adapter, refreshes the view and
 * removes new entries from the doc list. It posts a category reload one second later, shows a
 * toast only when copiedCount is positive, and finally refreshes the doc list.
 */
package app.raldevan.actions;

import android.widget.Toast;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

import app.ui.ShareEntityAdapter;

public class CopySuccessRunnable implements Runnable {

    public final RaldeVan share;
    public final int copiedCount;

    public CopySuccessRunnable(RaldeVan raldeVan, int entityCount) {
        this.share = raldeVan;
        this.copiedCount = entityCount;
    }

    @Override
    public void run() {
        ShareEntityAdapter adapter = share.actionView.getActionViewAdapter();
        adapter.clearItems();
        share.actionView.refreshAndMoveToCurrentItem();
        share.docList.removeNewEntries(true);

        share.docList.postDelayed(new RaldeVanDelayedRunnable(share, 0), 1000L);

        if (copiedCount > 0) {
            // The count is passed twice: once to pick the plural form and once to fill the
            // message.
            String message = share.getResources().getQuantityString(R.plurals.raldevan_file_copy_success_msg_str, copiedCount, copiedCount);
            Toast.makeText(share, message, Toast.LENGTH_LONG).show();
        }
        share.docList.refreshList();
    }
}
