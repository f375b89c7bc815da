/*
 * An ActionListener that ignores both success and failure, for framework calls whose outcome needs
 * no handling.
 */
package app.raldevan.actions;

import android.net.wifi.p2p.WifiP2pManager;

public class QuietActionListener implements WifiP2pManager.ActionListener
{
  @Override
  public void onSuccess()
  {
  }

  @Override
  public void onFailure(int reason)
  {
  }
}
