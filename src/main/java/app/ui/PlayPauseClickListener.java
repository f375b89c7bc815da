package app.ui;

import android.view.View;

import app.db.DelaConstants.ShareObjectType;

/**
 * Toggles the video between playing and paused, then updates the button and the displayed item.
 */
public class PlayPauseClickListener implements View.OnClickListener
	{
	public final VideoPlayerAdapter.VideoHolder holder;

	public PlayPauseClickListener (VideoPlayerAdapter.VideoHolder holder)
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
				forceStart = true;
				}
		else
				{
				// The background is cleared before start so that it does not hide the video
				// surface.
				holder.videoView.setBackground(null);
				holder.videoPlayer.applyMediaState(holder, objectType);
				holder.videoView.start();

				forceStart = false;
				}

		holder.videoPlayer.updatePlayButton(holder.videoView, holder, holder.playPauseButton, forceStart);
		holder.videoPlayer.showItem(holder, objectType, true);
		}
	}
