/*
 * Handles the result of a Wi-Fi Direct request. On failure, it asks the user to turn Wi-Fi on,
 * with separate texts for sending (a wifi scanner is present) and receiving. For failure reason 2
 * it schedules a RefreshTask after 5 seconds. Both flags are static and shared by every instance.
 * Once wifiMessageShown is true, each later failure is ignored, including retries.
 */
package app.raldevan.actions;

import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;

import app.util2.Analytics;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;

public class WifiP2pActionListener implements WifiP2pManager.ActionListener {

    /**
     * Must be set by the caller; with a null share, no message is shown and no retry is scheduled.
     */
    public RaldeVan share = null;
    public static boolean wifiMessageShown = false;
    public static int retryCount = 0;

    @Override
    public void onSuccess() {
        FirebaseAnalytics analytics = Analytics.analytics;
    }

    @Override
    public void onFailure(int reason) {
        if (!wifiMessageShown) {
            if (this.share != null) {
                String message;

                WifiManager wifiManager = (WifiManager) this.share.getApplicationContext().getSystemService("wifi");
                // Wi-Fi counts as enabled when no WifiManager is available, so a missing service
                // never triggers the prompt.
                boolean wifiInterfaceEnabled = !(wifiManager != null && !wifiManager.isWifiEnabled());
                boolean activeMode = (this.share.wifiScanner != null);

                if (activeMode) {
                    // Sending
                    if (!wifiInterfaceEnabled) {
                        Resources res = this.share.getResources();

                        message = res.getString(R.string.raldevan_wifi_action_turn_on_wifi_message_send);

                        this.share.showMessage(R.string.raldevan_wifi_action_turn_on_wifi_message_title,
                                message);
                    }
                } else {
                    // Receiving
                    if (!wifiInterfaceEnabled) {
                        Resources res = this.share.getResources();

                        String errTarget = res.getString(R.string.raldevan_wifi_receive);
                        message = this.share.getResources().getString(
                                R.string.raldevan_wifi_action_turn_on_wifi_message_receive, errTarget,
                                errTarget);

                        this.share.showMessage(R.string.raldevan_wifi_action_turn_on_wifi_message_title,
                                message);
                    }
                }
                // Becomes true only when the prompt was needed; while Wi-Fi is on it stays false,
                // so later failures are still handled.
                wifiMessageShown = !wifiInterfaceEnabled;
            }
            // Allows at most 4 retries across all instances, so the fifth reason-2 failure in a
            // row schedules nothing. No retry is scheduled while a scanner exists, though the
            // attempt still counts.
            if (this.share != null && reason == 2 && retryCount < 4) {
                retryCount++;
                boolean busy  = (this.share.wifiScanner != null);

                if (!busy) {
                    Timer scanTimer = new Timer();
                    scanTimer.schedule(new RefreshTask(this.share), 5000);
                }

            }
            // A failure with reason 0 restores the full retry budget.
            if (reason == 0) {
                retryCount = 0;
            }
        }
    }
}
