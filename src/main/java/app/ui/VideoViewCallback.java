package app.ui;

import com.mirolix.modules.DelaVideoView;

/**
 * Keeps the video holder so play and pause events can be routed to it.
 */
public class VideoViewCallback implements DelaVideoView.PlayPauseListener
{
    public final VideoPlayer.VideoHolder holder;

    public VideoViewCallback(VideoPlayer.VideoHolder h)
    {
        holder = h;
    }
}
