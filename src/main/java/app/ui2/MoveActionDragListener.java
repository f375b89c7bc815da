/*
 * Drag target for the move-to-home action on the all-apps page. When an item enters, it switches
 * the icon and highlights the target view; when the drag leaves, it hides the target. On drop it
 * hides the move icon and action container, switches the pager to Home and shows the home screen's
 * move-to-apps button. When a drag ends, the grid dimming is reset according to whether any panel
 * is visible.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.os.Build;
import android.view.DragEvent;
import android.view.View;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.launcher.R;

import app.browser.EntityDragListener;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.data.ColumnValues;

public class MoveActionDragListener extends EntityDragListener {

    public final AllAppsFragment controller;

    public MoveActionDragListener(AllAppsFragment controller, DragController dragController) {
        super(dragController);
        this.controller = controller;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // The base class dispatches the event to the callbacks; returning true keeps this view
        // receiving the rest of the drag's events.
        super.onDrag(view, event);
        return true;
    }

    @Override
    public void onDragEnded(DragTarget target, View view) {
        controller.setGridDimmed(controller.isAnyPanelVisible(), false);
    }

    @Override
    public void onDragEntered(DragTarget target, View view) {
        // Requires HomeScreenManager.activity to be set, because the drawable is loaded from it.
        DelaMain main = HomeScreenManager.activity;
        controller.moveToHomeIcon.setImageResource(R.drawable.ic_dela_move_action_left);
        // ContextCompat.getDrawable is used from API 23 (M); below that, ResourcesCompat is used
        // with a null theme.
        view.setBackground(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getDrawable(main, R.drawable.dela_move_action_style) : ResourcesCompat.getDrawable(main.getResources(), R.drawable.dela_move_action_style, null));
    }

    @Override
    public void unhighlight(DragTarget target, View view) {
        // Leaving the target hides the target view and clears highlighted.
        target.view.setVisibility(View.INVISIBLE);
        highlighted = false;
    }

    @Override
    public void onDropped(DragTarget target, View view) {
        DelaMain main = HomeScreenManager.activity;
        DelaPages pages = main.pages;
        controller.moveToHomeIcon.setVisibility(View.INVISIBLE);
        main.setActionContainerVisible(false);
        // Switching to Home comes before the home screen lookup, so the move-to-apps button is
        // shown on the page now in view.
        pages.setCurrentItem(ColumnValues.PageType.Home);
        HomeScreenFragment home = main.getHomeScreen();
        if (home != null) {
            home.showMoveToAppsButton(true);
        }
    }

    public void onDropItem(DragTarget target, View view) {
        EntityItemView itemView = (EntityItemView) view.getTag();
    }

}
