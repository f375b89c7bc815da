/*
 * Runs after a delete completes. When its item list is non-null and non-empty, it posts a category
 * reload one second later, shows a toast if deletedCount is positive, and refreshes the doc list.
 */
package app.raldevan.actions;

import android.widget.Toast;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

public class DeleteSuccessRunnable implements Runnable {

    public final RaldeVan share;
    public final java.util.ArrayList items;
    public final int deletedCount;

    public DeleteSuccessRunnable(RaldeVan raldeVan, java.util.ArrayList items, int entityCount) {
        this.share = raldeVan;
        this.items = items;
        this.deletedCount = entityCount;

    }

    @Override
    public void run() {
        share.actionView.getActionViewAdapter();
        // A null or empty list skips the reload, the toast and the refresh, even when deletedCount
        // is positive.
        if (items != null && items.size() > 0) {
            share.docList.postDelayed(new RaldeVanDelayedRunnable(share, 1), 1000L);
            if (deletedCount > 0) {
                String message = share.getResources().getQuantityString(R.plurals.raldevan_file_delete_success_msg_str, deletedCount, deletedCount);
                Toast.makeText(share, message, Toast.LENGTH_LONG).show();
            }
            share.docList.refreshList();
        }
    }
}
