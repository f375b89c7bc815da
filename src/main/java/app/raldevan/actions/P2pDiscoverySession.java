/*
 * Holds the shared state of one Wi-Fi Direct discovery run: the peer adapter, the found entries,
 * the helper activity, and the flags DiscoveryTimerTask reads on each tick. running decides
 * whether the timer reschedules itself. serviceRegistered records that the local service was
 * registered, so later ticks only rediscover peers.
 */
package app.raldevan.actions;

import android.content.Context;

import app.ui.WifiDeviceAdapter;
import com.mirolix.raldevan.RaldeVan;

import java.util.ArrayList;

public class P2pDiscoverySession
{
  /**
   * The receiver is kept only while transfers are enabled; otherwise it stays null.
   */
  public P2pDiscoverySession(Context context, WifiP2pReceiver listener, WifiDeviceAdapter callback, RaldeVan share)
  {
    this.peerCallback = callback;
    this.entries = new ArrayList<>();
    this.count = 0;
    this.running = false;
    this.context = context;
    this.paused = false;
    this.serviceRegistered = false;
    this.share = share;

    if (SharedTransferState.transferActive)
    {
      this.listener = listener;
    }
  }

  /**
   * Stops the discovery loop: with running false, the next timer tick schedules no further tick.
   * serviceRegistered is left unchanged.
   */
  public final void reset()
  {
    if (this.paused)
    {
      this.paused = false;
    }

    this.running = false;
  }

  public final WifiDeviceAdapter peerCallback;
  public final ArrayList<DocEntry> entries;
  public int count;
  public boolean running;
  public final Context context;
  public boolean paused;
  public boolean serviceRegistered;
  public final RaldeVan share;
  public WifiP2pReceiver listener;
}
