package app.raldevan.actions;

import com.mirolix.raldevan.RaldeVan;

import java.util.TimerTask;

/**
 * One-shot task that registers the P2P service if the channel or manager is missing, and then
 * tries to connect.
 */
public class SetupTask extends TimerTask {
    public final RaldeVan share;
    public final DocEntry session;

    /**
     * One time task which is executed from a separate thread
     *
     * @param share RaldeVan instance
     * @param session session info
     */
    public SetupTask(RaldeVan share, DocEntry session) {
        this.share = share;
        this.session = session;
    }


    @Override
    public void run() {
        if (share.p2pChannel == null || share.wifiP2pManager == null)
            share.registerWifiService();

        RaldeVan.attemptConnection(share, session);
    }

}
