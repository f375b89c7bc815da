/*
 * Runnable that tells the doc list's combined adapter its data changed and then invalidates the
 * list view so it redraws with the new data.
 */
package app.raldevan.actions;

import com.mirolix.raldevan.RaldeVanDocList;

public class DocListRefreshTask implements Runnable {

    public final RaldeVanDocList docList;

    public DocListRefreshTask(final RaldeVanDocList obj) {
        this.docList = obj;
    }

    @Override
    public void run() {
        docList.combinedEntityAdapter.notifyDataSetChanged();
        docList.combinedEntityView.invalidate();
    }
}
