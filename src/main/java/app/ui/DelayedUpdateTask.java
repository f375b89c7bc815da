/*
 * Runs as a delayed check on a video player's auto-hide: it clears the pending-hide flag, measures
 * the time since the last user event, then either hides the item's controls or reschedules with
 * the elapsed time.
 */
package app.ui;

import app.db.DelaConstants;
import app.util2.DateUtils;
import com.mirolix.raldevan.RaldeVan;

public class DelayedUpdateTask implements Runnable {

    public final VideoPlayer host;

    public final VideoPlayer.MediaViewHolder item;

    public final DelaConstants.ShareObjectType objectType;

    public DelayedUpdateTask(VideoPlayer host, VideoPlayer.MediaViewHolder item, DelaConstants.ShareObjectType objectType) {
        this.host = host;
        this.item = item;
        this.objectType = objectType;
    }

    @Override
    public void run() {
        host.hideScheduled = false;
        long currentTime = DateUtils.getCurrentTime();
        long timePassed = currentTime - host.lastEventTime;
        RaldeVan shareActivity = host.shareActivity;
        // 2400 is not greater than 2400, so while the rename dialog is open this always takes the
        // reschedule branch and never hides the controls here.
        if (shareActivity.renameDialogOpen)
            timePassed = 2400L;

        // Once 2400 ms have passed, hide the controls; otherwise hand the elapsed time
        // back to the adapter
        if (timePassed > 2400L) {
            shareActivity.hideMediaControls(item, true);
            host.setControlsVisible(item, false);
        } else {
            host.scheduleHide(item, objectType, timePassed);
        }
    }
}
