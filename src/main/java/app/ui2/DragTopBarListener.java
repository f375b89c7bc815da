/*
 * Reacts to an app being dragged over and dropped on the top bar of the app drag layer, using the
 * scroll state held by RecyclerScrollHelper (adapter, layoutManager, savedPosition, reverse,
 * loading, finished). On an entry past the threshold it scrolls the list savedPosition items
 * backwards or forwards and sets finished when the edge is reached. It then hands the drag to
 * DelaAppDragLayer and highlights the bar when canLoadMore allows. Drag end and drop both set
 * loading back to true. On drop the bar shows the active style, or the drag goes to the layer when
 * the bar is not movable.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import app.browser.HomeScreenManager;
import app.browser.RecyclerScrollHelper;
import androidx.core.content.res.ResourcesCompat;
import com.mirolix.entrypoint.DelaAppDragLayer;
import com.mirolix.launcher.R;

public class DragTopBarListener extends RecyclerScrollHelper {
    // used as a listener for drag operations on the dela-app drag layer, specifically for the top bar

    public final DelaAppDragLayer layer;

    @Override
    public void onDragEntered(DragTarget drag, View target) {

        Activity activity = HomeScreenManager.activity;
        if (isPastThreshold()) {

            setLoading(false);

            // Reverse aims savedPosition items above the first visible one, clamped to 0. For
            // example, first 12 with savedPosition 5 scrolls to 7, while first 3 goes to 0 and
            // sets finished.
            if (reverse) {

                if (adapter != null && adapter.getItemCount() > savedPosition) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int finalTryPosition = first >= savedPosition ? first - savedPosition : 0;

                    recyclerView.smoothScrollToPosition(finalTryPosition);
                    adapter.notifyDataSetChanged();
                    if (finalTryPosition == 0 || loading) {
                        finished = true;
                    }

                }
            } else {
                // Forward aims savedPosition items past the last visible one, capped at the item
                // count. For example, count 20, last 17 and savedPosition 5 give 22, capped to 20,
                // which is at least count - 1 and so counts as the end.
                int count = adapter.getItemCount();
                boolean gotAny = count > savedPosition;
                boolean reachedEnd = false;

                if (gotAny) {
                    layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    boolean needed = last < count;
                    int finalTryPosition = last + savedPosition;
                    if (finalTryPosition > count) finalTryPosition = count;

                    if (needed) {
                        recyclerView.smoothScrollToPosition(finalTryPosition);
                        adapter.notifyDataSetChanged();
                        reachedEnd = finalTryPosition >= count - 1 || loading;
                    }
                }
                // finished becomes false whenever no scroll was made, for instance when count does
                // not exceed savedPosition.
                finished = reachedEnd;

            }
        }

        DelaAppDragLayer.handleAppDragObject(layer, drag);

        // This method only applies the highlight and never removes it; canLoadMore receives the
        // layer's left and right disabled flags.
        boolean movable = canLoadMore(layer.leftDisabled, layer.rightDisabled);
        if (movable) {
            Drawable active;
            // From M up the drawable is loaded with ContextCompat, and below it with
            // ResourcesCompat and a null theme; both load the same selected-style drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                active = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_top_bar_selected_style);
            } else {
                active = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_top_bar_selected_style, null);
            }

            target.setBackground(active);
        }

    }

    @Override
    public void onDragEnded(DragTarget drag, View target) {
        DelaAppDragLayer.handleAppDragObject(layer, drag);

        // Restores loading and clears finished so that the next drag starts from a fresh scroll
        // state.
        setLoading(true);
        finished = false;
    }

    @Override
    public void onDropped(DragTarget drag, View target) {
        final Activity activity = HomeScreenManager.activity;
        // Unlike onDragEntered, the layer only receives the drop when the bar is not movable.
        setLoading(true);

        boolean movable = canLoadMore(layer.leftDisabled, layer.rightDisabled);

        if (movable) {
            Drawable active;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                active = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_top_bar_app_drag_active_style);
            } else {
                active = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_top_bar_app_drag_active_style, null);
            }
            target.setBackground(active);
        } else {
            DelaAppDragLayer.handleAppDragObject(layer, drag);
        }

    }

    /**
     * reverse selects which scroll direction onDragEntered uses.
     */
    public DragTopBarListener(DelaAppDragLayer layer, DragController controller, boolean reverse) {
        super(controller, reverse);
        this.layer = layer;
    }

}
