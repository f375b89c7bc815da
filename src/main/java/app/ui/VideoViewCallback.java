/*
 * Passes false to updatePlayButton when playback starts and true when it pauses. This matches
 * VideoPlayClickListener, which passes true for a video that is not playing, so taps and playback
 * events drive the button the same way.
 */
package app.ui;

import com.mirolix.modules.DelaVideoView;

/**
 * Routes the video's play and pause events to the holder's play button.
 */
public class VideoViewCallback implements DelaVideoView.PlayPauseListener
{
    public final VideoPlayer.MediaViewHolder holder;

    public VideoViewCallback(VideoPlayer.MediaViewHolder h)
    {
        holder = h;
    }

    @Override
    public void onVideoPlay()
    {
        holder.adapter.updatePlayButton(holder.videoView, holder, holder.playPauseButton, false);
    }

    @Override
    public void onVideoPause()
    {
        holder.adapter.updatePlayButton(holder.videoView, holder, holder.playPauseButton, true);
    }
}
