/*
 * Broadcast receiver for Wi-Fi Direct events. It passes peer changes to the peer-list callback,
 * then for peer or connection changes asks the manager for connection info, which is delivered to
 * the RaldeVan instance.
 */
package app.raldevan.actions;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pManager;

import com.mirolix.raldevan.RaldeVan;

public class WifiP2pReceiver extends BroadcastReceiver {

    public final WifiP2pManager manager;
    public final WifiP2pManager.Channel channel;
    public final RaldeVan share;
    public final PeerListCallback listener;

    public WifiP2pReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, RaldeVan share, PeerListCallback listener) {
        this.listener = listener;
        this.manager = manager;
        this.channel = channel;
        this.share = share;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        // Peer changes need the fine location permission; without it the receiver returns before
        // requesting either peers or connection info.
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
            // Call WifiP2pManager.requestPeers() to get a list of current peers
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
                return;
            manager.requestPeers(channel, listener);
        } else if (!WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            return;
        }
        // request current connection info
        manager.requestConnectionInfo(channel, share);
    }
}
