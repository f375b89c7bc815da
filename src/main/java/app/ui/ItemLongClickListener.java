/*
 * A long press refreshes the holder's selection and returns true, consuming the event so no
 * ordinary click is delivered afterwards.
 */
package app.ui;

import android.view.View;

/**
 * Long-click listener for a media item
 */
public class ItemLongClickListener implements View.OnLongClickListener {

    public final VideoPlayer.MediaViewHolder holder;

    public ItemLongClickListener(VideoPlayer.MediaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        holder.refreshSelection();

        return true;
    }
}
