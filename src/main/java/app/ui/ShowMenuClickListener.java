/*
 * A tap on a media item calls the holder's refreshSelection, the same call ItemLongClickListener
 * makes on a long press.
 */
package app.ui;

import android.view.View;

/**
 * Click listener for a media item
 */
public class ShowMenuClickListener implements View.OnClickListener {

    public final VideoPlayer.MediaViewHolder holder;

    public ShowMenuClickListener(VideoPlayer.MediaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.refreshSelection();
    }
}
