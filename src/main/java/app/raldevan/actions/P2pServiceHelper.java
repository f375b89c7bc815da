/*
 * Starts Wi-Fi Direct service discovery through the platform WifiP2pManager, and checks whether
 * the manager exposes a method with a given name. startServiceDiscovery first fills the cached
 * user name and the peer cache. Then, if fine location permission is granted, it registers the
 * local DNS-SD service, adds a service request, installs the response listeners, and starts
 * service and peer discovery. The manager calls are asynchronous: their listeners report results
 * later.
 */
package app.raldevan.actions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class P2pServiceHelper
{
  public static final int DEFAULT_VALUE = 0;

  public static void startServiceDiscovery(Context context, WifiP2pManager mManager, WifiP2pManager.Channel mChannel,
                                           WifiP2pDnsSdServiceInfo serviceInfo, WifiP2pDnsSdServiceRequest serviceRequest,
                                           WifiP2pActionListener mActionListener, boolean cachedFlag)
  {
    // Called only to cache the user name in SharedTransferState; the return value is ignored.
    DeviceInfoUtils.getUserDisplayName(context);

    if (SharedTransferState.peerCache == null)
    {
      SharedTransferState.peerCache = new PeerCache();
    }

    WifiP2pManager.ActionListener listener = new P2pActionLogger();

    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    {
      mManager.addLocalService(mChannel, serviceInfo, listener);

      // With cachedFlag set, this device also creates a Wi-Fi Direct group and becomes its owner.
      if (cachedFlag)
      {
        mManager.createGroup(mChannel, listener);
      }

      mManager.addServiceRequest(mChannel, serviceRequest, new P2pStatusListener());

      mManager.setDnsSdResponseListeners(mChannel, new ServiceAvailableListener(), new TxtRecordListener());

      mManager.discoverServices(mChannel, new StatusActionListener());
    }

    // Without the permission nothing is started at all, including peer discovery below.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
    {
      return;
    }

    mManager.discoverPeers(mChannel, mActionListener);
  }

  /**
   * Matches by name only against the public methods of WifiP2pManager, including inherited ones,
   * so any overload counts. For example, "discoverPeers" gives true. A reflection error gives
   * false.
   */
  public static boolean hasWifiMethod(String methodName)
  {
    boolean isSupported = false;
    try
    {
      Method[] methods = WifiP2pManager.class.getMethods();
      for (int i = 0; i < methods.length; i++)
      {
        if (methods[i].getName().equals(methodName))
        {
          return true;
        }
      }
      return isSupported;
    }
    catch (Exception e)
    {
      e.getMessage();
    }
    return isSupported;
  }
}
