/*
 * Runnable that reports a failed Wi-Fi connection. It shows an unable-to-connect dialog, logs a
 * Wi-Fi result event with a total size of 0, and tears down Wi-Fi Direct only while the shared
 * transfer state marks a transfer active.
 */
package app.raldevan.actions;

import app.util2.Analytics;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

public class WifiConnectFailedTask implements Runnable {
    public final RaldeVan share;

    public WifiConnectFailedTask(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void run() {
        final String str3 = share.appContext.getResources().getString(R.string.raldevan_wifi_unable_to_connect_message);
        share.showDialogMessage(str3, null, false);
        Analytics.logEvent("mystuff_wifi_event_result", "wifi_total_size", Integer.toString(0));
        if (SharedTransferState.transferActive)
            share.teardownWifiDirect(false);
    }
}
