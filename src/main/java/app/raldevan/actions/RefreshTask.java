package app.raldevan.actions;

import com.mirolix.raldevan.RaldeVan;

import java.util.TimerTask;

/**
 * Timer-thread task that calls startReceiving on each run.
 */
public class RefreshTask extends TimerTask {
    public final RaldeVan share;

    /**
     * RefreshTask to be run from a timer thread
     *
     * @param share RaldeVan instance
     */
    public RefreshTask(RaldeVan share) {
        this.share = share;
    }


    @Override
    public void run() {
        share.startReceiving();
    }
}
