package app.ui;

import android.media.MediaPlayer;

import app.db.DelaConstants;

/**
 * Called when a page's video reaches its end: the play icon is shown again with the controls.
 */
public class FileItem implements MediaPlayer.OnCompletionListener
{
    public final VideoPlayer.MediaViewHolder holder;

    public FileItem(VideoPlayer.MediaViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // The play button is reset before the video item is shown again, so the controls appear
        // with the play icon.
        holder.adapter.updatePlayButton(holder.videoView, holder, holder.playPauseButton, true);
        holder.adapter.showItem(holder, DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO, true);
    }
}
