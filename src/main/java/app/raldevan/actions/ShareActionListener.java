/*
 * Starts a copy of every file listed in the action view's adapter when a dialog button is clicked,
 * unless a copy is already running. Only one FileOperationThread is kept on the activity. A
 * running one blocks the request with a wait message, and a finished one is interrupted and
 * replaced. After starting, it redraws the current category, or the current search results, and
 * recounts the adapter items.
 */
package app.raldevan.actions;

import android.content.DialogInterface;

import app.db.DelaConstants.ShareObjectType;
import app.ui.ShareEntityAdapter;
import app.util2.Analytics;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanActionView;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class ShareActionListener implements DialogInterface.OnClickListener {

    public final RaldeVanActionView view;
    public ShareActionListener(RaldeVanActionView actionView) {
        view = actionView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        RaldeVan target = view.shareActivity;
        ShareEntityAdapter adapter = target.actionView.getActionViewAdapter();

        // A separate list is built so the copy job does not work on the adapter's own list while
        // it changes.
        ArrayList<TransferFile> fileList = new ArrayList<>();
        ArrayList<TransferFile> items = adapter.items;
        if (items != null && items.size() > 0) {
            for (int x = 0; x < items.size(); x++) {
                TransferFile file = items.get(x);
                fileList.add(file);
            }
        }

        FileOperationThread task = target.syncTask;
        if (task != null) {
            // A copy in progress wins: the user is told to wait and no new job starts, though the
            // item count is still refreshed.
            if (task.running) {
                view.shareActivity.showDialogMessage(
                        view.shareActivity.getResources().getString(R.string.raldevan_wait_for_copy_to_complete_msg_str),
                        null, false);
                view.adapter.countItems();
                return;
            } else {
                // A task that is no longer running is interrupted and dropped before the new one
                // takes its slot.
                task.interrupt();
                target.syncTask = null;
            }
        }
        CopyJob job = new CopyJob(target, 3, null, fileList, null);
        target.syncTask = new FileOperationThread(job);
        // A failure to start the thread is only logged with code 20; the view is still refreshed
        // below.
        try {
            target.syncTask.start();
        } catch(Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }

        // The current category is shown again after the copy starts; search results are rebuilt
        // from their label, other categories through showCategory.
        CategorySettings currCat = target.docList.getCurrentCategory();
        if (currCat != null) {
            if (currCat.storage == ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS) {
                target.showSearchResults(currCat.label);
            } else {
                target.docList.showCategory(currCat, false);
            }
        }
        view.adapter.countItems();
    }
}
