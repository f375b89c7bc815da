package app.raldevan.actions;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Marks the peer list listener type used by discovery.
 */
public interface PeerListCallback extends WifiP2pManager.PeerListListener
{
  // This is a marker interface that extends WifiP2pManager.PeerListListener
}
