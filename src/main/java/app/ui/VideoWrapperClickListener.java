package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.db.DelaConstants;

/**
 * Click listener for a media item's play button
 */
public class VideoWrapperClickListener implements View.OnClickListener {

    public final VideoPlayer.MediaViewHolder holder;

    /**
     * @param holder  MediaViewHolder for the adapter view item
     */
    public VideoWrapperClickListener(VideoPlayer.MediaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Ordinal 2 uses the audio player and ordinal 1 the video view; other media types ignore
        // the click.
        switch (holder.mediaType.ordinal()) {
            case 2:
                // Toggle the play state
                if (holder.adapter.player.isPlaying())
                    holder.adapter.player.pause();
                else
                    holder.adapter.player.start();
                break;
            case 1:
                // Toggle the video and the play button state
                VideoPlayer host = holder.adapter;
                // The stored playing flag is taken before any toggle happens.
                host.shareActivity.videoPlaying = holder.videoView.isPlaying();
                // The state the video will have after this click, used only when the controls are
                // being shown.
                boolean nextState = !holder.videoView.isPlaying();

                host.controller.bringToFront();
                // Controls that are already shown are hidden first, before the visibility check
                // below.
                if (host.controlsVisible) {
                    host.shareActivity.hideMediaControls(holder, true);
                }

                ImageView playPauseButton = holder.playPauseButton;
                ImageView secondaryControl = holder.forwardButton;
                ImageView tertiaryControl = holder.backwardButton;
                // Any visible control is hidden by the click; otherwise the video is toggled
                if (playPauseButton.getVisibility() == View.VISIBLE
                        || secondaryControl.getVisibility() == View.VISIBLE
                        || tertiaryControl.getVisibility() == View.VISIBLE) {
                    // If any control was visible, this click only hides them and leaves the play
                    // state as it is.
                    host.setControlsVisible(holder, false);
                } else {
                    // Nothing was visible, so the controller is shown. A playing video gets
                    // nextState false, and a paused one gets true.
                    host.setControllerVisible(true);

                    host.updatePlayButton(holder.videoView, holder, holder.playPauseButton, nextState);

                    host.showItem(holder, DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO, true);
                }
                break;
        }
    }
}
