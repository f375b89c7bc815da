/*
 * Wi-Fi Direct channel listener whose disconnect callback reads the shared analytics reference
 * into a local variable.
 */
package app.raldevan.actions;

import android.net.wifi.p2p.WifiP2pManager;

import app.util2.Analytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WifiChannelListener implements WifiP2pManager.ChannelListener {

    @Override
    public void onChannelDisconnected() {
        FirebaseAnalytics analytics = Analytics.analytics;
    }
}
