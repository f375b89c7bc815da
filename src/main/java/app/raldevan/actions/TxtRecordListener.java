/*
 * Receives DNS-SD TXT records found during Wi-Fi Direct discovery and reads the device name and
 * the portnumber and username entries. A key missing from the record gives null.
 */
package app.raldevan.actions;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Map;

public class TxtRecordListener implements WifiP2pManager.DnsSdTxtRecordListener
{
  @Override
  public void onDnsSdTxtRecordAvailable(String fullDomain, Map<String, String> record, WifiP2pDevice device)
  {
    String deviceName = device.deviceName;
    String portnumber = record.get("portnumber");
    String username = record.get("username");
  }
}
