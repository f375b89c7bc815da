/*
 * On a tap, asks the holder's adapter to update the play button with the opposite of the video's
 * current playing state, then to show the holder's item as a video object. The flag passed is true
 * when the video was not playing.
 */
package app.ui;

import android.view.View;

import app.db.DelaConstants;

public class VideoPlayClickListener implements View.OnClickListener
{
    public final VideoPlayer.MediaViewHolder holder;

    public VideoPlayClickListener(VideoPlayer.MediaViewHolder h)
    {
        holder = h;
    }

    @Override
    public void onClick(View v)
    {
        holder.adapter.updatePlayButton(holder.videoView, holder, holder.playPauseButton, !holder.videoView.isPlaying());

        holder.adapter.showItem(holder, DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO, true);
    }
}
