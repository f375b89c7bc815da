/*
 * Posted with a one-second delay by the copy and delete success runnables, which pass modes 0 and
 * 1.
 */
package app.raldevan.actions;

import com.mirolix.raldevan.RaldeVan;

/**
 * Reloads the current category of the Document List UI when run.
 */
public final class RaldeVanDelayedRunnable implements Runnable {

    public final int mode;
    public final RaldeVan share;

    public RaldeVanDelayedRunnable(RaldeVan share, int mode) {
        this.mode = mode;
        this.share = share;
    }

    @Override
    public final void run() {
        // Mode 0, mode 1 and any other value all end in the same reloadCurrentCategory call, so
        // the mode changes nothing in what runs.
        switch (mode) {
            case 0:
                RaldeVan.reloadCurrentCategory(share);
                break;
            case 1:
                RaldeVan.reloadCurrentCategory(share);
                break;
            default:
                RaldeVan.reloadCurrentCategory(share);
                break;
        }
    }
}
