package com.mirolix.raldevan;

import com.google.firebase.analytics.FirebaseAnalytics;

import util.Analytics;

public class UpdateStateRunnable implements Runnable {
    public final RaldeVan share;
    public final boolean enabled;

    public UpdateStateRunnable(RaldeVan share, boolean enabled) {
        this.share = share;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        FirebaseAnalytics analytics = Analytics.firebaseAnalytics;
        // Scanning is switched on when enabled is false and off when it is true, then the list
        // redraws to match.
        share.setWifiScanning(!enabled);
        share.docList.refreshCombinedList();
    }

}
