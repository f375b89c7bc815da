package app.raldevan.actions;

import com.mirolix.raldevan.RaldeVan;

/**
 * Posts a status text change; it touches a view, so it has to run on the UI thread.
 */
public class SetTextTask implements Runnable {
    public final RaldeVan share;
    public final String text;

    /**
     * SetTextTask to be run in the main UI thread
     *
     * @param share RaldeVan instance
     * @param text new text for the status field
     */
    public SetTextTask(RaldeVan share, String text) {
        this.share = share;
        this.text = text;
    }
    @Override
    public void run() {
        share.statusText.setText(text);
    }
}
