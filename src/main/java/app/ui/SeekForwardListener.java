/*
 * Skips a video ten seconds ahead, pausing it first if it is playing and showing the item again
 * when the holder is not marked prepared.
 */
package app.ui;

import android.view.View;

import app.db.DelaConstants;

public class SeekForwardListener implements View.OnClickListener {
    public final VideoPlayer.MediaViewHolder videoHolder;
    public SeekForwardListener(VideoPlayer.MediaViewHolder vh){
        videoHolder = vh;
    }
    @Override
    public void onClick(View v) {

        // Pausing marks the holder prepared, so the showItem call below is skipped for a video
        // that was playing.
        if (videoHolder.videoView.isPlaying()){
            videoHolder.prepared = true;
            videoHolder.mediaPlayer.pause();
            videoHolder.adapter.setControlsVisible(videoHolder, false);
        }
        int step = 10000;// 10 seconds.
        int position = videoHolder.videoView.getCurrentPosition();
        int duration = videoHolder.videoView.getDuration();
        // The target is clamped 200 ms before the end; at 55000 of 60000 the seek goes to 59800
        // instead of 65000.
        if (position + step > duration)
            position = duration - 200;
        else
            position += step;

        videoHolder.videoView.seekTo(position);
        if (!videoHolder.prepared)
        {
            videoHolder.adapter.showItem(videoHolder, DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO, true);
        }

    }
}
