/*
 * Moves the holder's video back ten seconds, or to the start when ten seconds or less have played,
 * pausing it first if it was playing.
 */
package app.ui;

import android.view.View;

import app.db.DelaConstants.ShareObjectType;

public class RewindClickListener implements View.OnClickListener
	{
	public final VideoPlayer.MediaViewHolder holder;

	public RewindClickListener (VideoPlayer.MediaViewHolder holder)
		{
		this.holder = holder;
		}

	@Override
	public void onClick (View view)
		{
		int position;
		int duration;

		if (holder.videoView.isPlaying())
				{
				// Setting prepared to true here skips the showItem call at the end.
				holder.prepared = true;
				holder.mediaPlayer.pause();
				holder.adapter.setControlsVisible(holder, false);
				}

		position = holder.videoView.getCurrentPosition();
		duration = holder.videoView.getDuration();

		// Example: at 25000 ms it seeks to 15000; at 8000 ms, or exactly 10000, it seeks to 0.
		if (position > 10000)
			position -= 10000;
		else
			position = 0;

		holder.videoView.seekTo(position);

		if (!holder.prepared)
			holder.adapter.showItem(holder, ShareObjectType.RALDEVAN_OBJECT_VIDEO, true);
		}
	}
