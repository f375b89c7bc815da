/*
 * Receives Wi-Fi Direct DNS-SD service-available callbacks and takes no action on them.
 */
package app.raldevan.actions;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

public class ServiceAvailableListener implements WifiP2pManager.DnsSdServiceResponseListener
{
  @Override
  public void onDnsSdServiceAvailable(String instanceName, String registrationType, WifiP2pDevice srcDevice)
  {
  }
}
