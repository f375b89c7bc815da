package com.mirolix.raldevan;



public class UpdateStateRunnable implements Runnable {
    public final RaldeVan share;
    public final boolean enabled;

    public UpdateStateRunnable(RaldeVan share, boolean enabled) {
        this.share = share;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // The pending status shows when enabled is false and hides when it is true, then the list
        // redraws to match.
        share.updateSyncStatus(!enabled);
        share.docList.refreshCombinedList();
    }

}
