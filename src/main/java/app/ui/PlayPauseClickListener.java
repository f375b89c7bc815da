/*
 * Toggles the holder's video between paused and playing. It then has the adapter redraw the play
 * button and show the item as a video.
 */
package app.ui;

import android.view.View;

import app.db.DelaConstants.ShareObjectType;

public class PlayPauseClickListener implements View.OnClickListener
	{
	public final VideoPlayer.MediaViewHolder holder;

	public PlayPauseClickListener (VideoPlayer.MediaViewHolder holder)
		{
		this.holder = holder;
		}

	@Override
	public void onClick (View view)
		{
		boolean forceStart;
		final ShareObjectType objectType = ShareObjectType.RALDEVAN_OBJECT_VIDEO;

		if (holder.videoView.isPlaying())
				{
				holder.videoView.pause();
				// forceStart is true after a pause and false after a start; updatePlayButton
				// receives it below.
				forceStart = true;
				}
		else
				{
				// Removes any background drawable from the video view before the adapter applies
				// media state and playback starts.
				holder.videoView.setBackground(null);
				holder.adapter.applyMediaState(holder, objectType);
				holder.videoView.start();

				forceStart = false;
				}

		holder.adapter.updatePlayButton(holder.videoView, holder, holder.playPauseButton, forceStart);
		holder.adapter.showItem(holder, objectType, true);
		}
	}
