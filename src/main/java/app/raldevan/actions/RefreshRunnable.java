/*
 * Runnable that asks the shared screen's doc list to update its count of new documents.
 */
package app.raldevan.actions;

import com.mirolix.raldevan.RaldeVan;

public class RefreshRunnable implements Runnable {

    public final RaldeVan share;

    public RefreshRunnable(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void run() {
        share.docList.updateNewDocsCount();

    }
}
