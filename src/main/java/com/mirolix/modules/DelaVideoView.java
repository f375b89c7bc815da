/*
 * VideoView that reports playback to an optional listener: start and pause run the platform
 * behaviour first, then call the matching listener method if one is set.
 */
package com.mirolix.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.mirolix.raldevan.RaldeVan;

public class DelaVideoView extends VideoView {

    public PlayPauseListener playPauseListener;

    public interface PlayPauseListener
    {
        void onVideoPlay();
        void onVideoPause();
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener)
    {
        this.playPauseListener = playPauseListener;
    }

    public DelaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void pause() {
        super.pause();
        // With no listener set, pausing and starting behave exactly as in the platform VideoView.
        if (playPauseListener != null)
            playPauseListener.onVideoPause();
    }

    @Override
    public void start() {
        super.start();

        if (playPauseListener != null)
            playPauseListener.onVideoPlay();
    }

    public void setRaldeVan(RaldeVan raldeVan)
    {

    }
}
