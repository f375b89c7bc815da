/*
 * Starts a Wi-Fi connection to the device chosen in the device list. It hides the keyboard,
 * interrupts and drops any previous send thread, and picks the selected entry. It then resets the
 * scan, shows a connecting status and starts a new ConnectThread for that entry.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanSearch;
import com.mirolix.launcher.R;

public class WifiConnectClickListener implements View.OnClickListener {

    public final RaldeVan share;

    public WifiConnectClickListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View hideKey) {
        final RaldeVanSearch searchBox = share.searchBox;
        if (searchBox != null)
            searchBox.hideKeyboard();
        if (share.sendThread != null) {
            share.sendThread.interrupt();
            share.sendThread = null;
        }
        // If no entry is selected, the loop ends with ent holding the last entry; with a null or
        // empty adapter ent stays null, and either is passed to ConnectThread.
        DocEntry ent = null;
        if (share.wifiDeviceAdapter != null) {
            for (int i4 = 0; i4 < share.wifiDeviceAdapter.getCount(); i4++) {
                ent = (DocEntry) share.wifiDeviceAdapter.getItem(i4);
                if (ent.selected == true) {
                    break;
                }
            }
        }

        share.resetWifiScan();
        final String str3 = share.appContext.getResources().getString(R.string.raldevan_wifi_sender_connecting_message);
        share.showStatusText(str3);

        // ConnectThread is an inner class, so it is created through the share instance and kept in
        // sendThread, where the next tap can interrupt it.
        share.sendThread = share.new ConnectThread(ent);
        try {
            share.sendThread.start();
        } catch (Exception ex) {
            // a thread that fails to start is left alone
        }
    }

}
