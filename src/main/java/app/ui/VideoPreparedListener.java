/*
 * Runs once a video is prepared. It stores the player in the holder, shows the adapter's media
 * controller, writes the video length under a label, and hides the edit button. It also installs a
 * seek-complete callback that starts playback and shows the item only while the holder's prepared
 * flag is set. The callback clears that flag, so later seeks do not restart playback.
 */
package app.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

import app.db.DelaConstants;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoPlayer.MediaViewHolder holder;

    public VideoPreparedListener(VideoPlayer.MediaViewHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {

        long duration = holder.videoView.getDuration();

        holder.mediaPlayer = mp;
        // A timeout of 0 keeps the controller shown until it is hidden explicitly.
        holder.adapter.controller.show(0);

        final RaldeVan ac = holder.adapter.shareActivity;

        String time = ac.getResources().getString(R.string.raldevan_video_length) + "\n";

        // The duration in ms is split into hours, minutes and seconds. 3725000 ms gives 1 hour and
        // a remainder of 125000, which is 2 minutes and 5 seconds, shown as 1:2:05 with minutes
        // unpadded.
        int hours = (int) (duration / 3600000L);

        long remainder = duration % 3600000L;

        int minutes = (int) remainder / 60000;

        int seconds = (int) (remainder % 60000L / 1000L);

        // hours only when present, seconds padded to two digits
        time += ((hours > 0) ? hours + ":" : "")
                        + minutes + ":"
                        + ((seconds < 10) ? "0" : "") + seconds;

        ac.mediaItemVideoTimeText.setText(time);
        ac.mediaItemVideoTimeText.setVisibility(View.VISIBLE);

        ac.mediaItemEditButton.setVisibility(View.INVISIBLE);

        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (holder.prepared) {
                    holder.mediaPlayer.start();
                    holder.prepared = false;

                    holder.adapter.showItem(holder, DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO, true);
                }
            }
        });
    }
}
