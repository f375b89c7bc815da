/*
 * Runs one tick of a self-rescheduling Wi-Fi Direct discovery loop driven by a shared
 * P2pDiscoverySession. The first tick registers the local service and starts service and peer
 * discovery; later ticks only request peer discovery again. While the session's running flag is
 * set, each tick schedules a fresh task one second later, so clearing the flag stops the loop
 * after the current tick.
 */
package app.raldevan.actions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;

import androidx.core.content.ContextCompat;
import com.mirolix.raldevan.RaldeVan;

import java.util.Timer;
import java.util.TimerTask;

public class DiscoveryTimerTask extends TimerTask
{
  @Override
  public void run()
  {
    RaldeVan share = state.share;
    WifiP2pManager mManager = share.wifiP2pManager;
    Context context = state.context;

    // A null context or manager ends the loop, because rescheduling happens only inside these
    // checks.
    if (context != null)
    {
      if (mManager != null)
      {
        WifiP2pManager.Channel mChannel = share.p2pChannel;
        WifiP2pActionListener mActionListener = share.actionListener;
        WifiP2pDnsSdServiceInfo serviceInfo = share.serviceInfo;
        WifiP2pDnsSdServiceRequest serviceRequest = share.serviceRequest;

        // check if service registered.. if not register now
        if (!state.serviceRegistered)
        {
          P2pServiceHelper.startServiceDiscovery(context, mManager, mChannel, serviceInfo, serviceRequest, mActionListener, false);
          // The flag is set right after the call, whether or not the framework's registration
          // later succeeds, so later ticks go straight to peer discovery.
          state.serviceRegistered = true;
        }
        else
        {
          // Peer discovery needs ACCESS_FINE_LOCATION. Without it the tick does nothing but still
          // reschedules.
          if (ContextCompat.checkSelfPermission(share, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
          {
            mManager.discoverPeers(mChannel, mActionListener);
          }
        }

        if (state.running)
        {
          // A new task and Timer are created for each tick, because a TimerTask instance cannot be
          // scheduled a second time.
          new Timer().schedule(new DiscoveryTimerTask(state), 1000);
        }
      }
    }
  }

  public DiscoveryTimerTask(P2pDiscoverySession state)
  {
    this.state = state;
  }

  public final P2pDiscoverySession state;
}
