package app.raldevan.actions;

import android.net.wifi.p2p.WifiP2pManager;

// no action taken on either result
public class P2pStatusListener implements WifiP2pManager.ActionListener {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(int reason) {
    }
}
