/*
 * An ActionListener passed to service discovery that ignores both the success and the failure
 * result.
 */
package app.raldevan.actions;

import android.net.wifi.p2p.WifiP2pManager;

public class StatusActionListener implements WifiP2pManager.ActionListener
{
  @Override
  public void onFailure(int reason)
  {
  }

  @Override
  public void onSuccess()
  {
  }
}
