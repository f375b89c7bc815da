/*
 * Paging snap helper that moves one item per fling from the item currently snapped, and flips the
 * horizontal direction for right-to-left layouts. When the RaldeVan host has layoutSuppressed set,
 * it stays on the current item.
 */
package app.browser;

import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.mirolix.raldevan.RaldeVan;

import app.util2.DateUtils;

public class ShareSnapHelper extends PagerSnapHelper {

    public final RaldeVan share;

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        View v = findSnapView(layoutManager);
        DateUtils.currentGmtMillis();
        if (v==null) return(RecyclerView.NO_POSITION);
        final Configuration config = share.getResources().getConfiguration();
        int pos = layoutManager.getPosition(v);

        if (share.layoutSuppressed) return(pos);

        // step one item in the direction of the fling
        int target = RecyclerView.NO_POSITION;
        if (layoutManager.canScrollHorizontally()) {
            if (config.getLayoutDirection()==View.LAYOUT_DIRECTION_RTL) {
                target = (velocityX>=0) ? pos - 1 : pos + 1;
            }
            else {
                target = (velocityX<0) ? pos - 1 : pos + 1;
            }
        }
        // A vertical manager overrides the horizontal result. If neither axis scrolls, target
        // stays NO_POSITION (-1) and the clamp below turns it into 0.
        if (layoutManager.canScrollVertically()) {
            target = (velocityY<0) ? pos - 1 : pos + 1;
        }
        // Example: at item 0 a backward fling gives -1, which is clamped to 0; at the last of 5
        // items a forward fling gives 5, which is clamped to 4.
        return(Math.min(layoutManager.getItemCount() - 1, Math.max(target, 0)));
    }

    public ShareSnapHelper (RaldeVan share) {
        DateUtils.currentGmtMillis();
        this.share = share;
    }
}
