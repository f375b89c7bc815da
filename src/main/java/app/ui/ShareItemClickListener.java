/*
 * On click, deletes the media item at the holder's position from the share activity's current day
 * bucket, and does nothing if no bucket is loaded.
 */
package app.ui;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;

import app.raldevan.actions.DayBucket;

public class ShareItemClickListener
        implements View.OnClickListener {

    public final VideoPlayer.MediaViewHolder holder;

    public ShareItemClickListener(VideoPlayer.MediaViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        final RaldeVan ac = holder.adapter.shareActivity;

        // The position is read from the holder at click time, so it reflects the holder's latest
        // binding.
        final int position = holder.position;

        final DayBucket bucket = ac.mediaItemAdapter.mediaGroup;

        if (bucket == null) {
            return;
        }

        ac.deleteItemAt(bucket, position, true);
    }
}
