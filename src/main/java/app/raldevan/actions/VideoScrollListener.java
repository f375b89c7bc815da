/*
 * Scroll listener for the media list that pauses playback when the user starts dragging. When
 * scrolling settles, it asks RaldeVan to select the item in view if scrolling is enabled on the
 * layout manager.
 */
package app.raldevan.actions;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.VideoPlayer;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.modules.DelaVideoView;

public class VideoScrollListener extends RecyclerView.OnScrollListener {
    public final RaldeVan share;

    public VideoScrollListener(RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // no-op
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Nothing happens until a media adapter is set.
        VideoPlayer adapter = share.mediaItemAdapter;
        if (adapter != null) {
            // The current holder is looked up before the switch but used only in the dragging
            // case.
            VideoPlayer.MediaViewHolder holder = adapter.findCurrentHolder(share.mediaItemList);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // scroll settled
                    if (share.mediaLayoutManager.scrollEnabled) {
                        share.onMediaItemSelected(recyclerView, null, true);
                    }
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (holder != null) {
                        DelaVideoView vv = holder.videoView;
                        if (vv.isPlaying()) {
                            vv.pause();
                        }
                        share.videoPlaying = false;
                    }
                    // Controls are hidden on every drag, even when no holder was found.
                    adapter.setControllerVisible(false);
                    break;
            }
        }
    }
}
