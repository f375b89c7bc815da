/*
 * Handles the drop target for the home screen's move-to-apps action. Entering it switches the
 * pager to the all-apps page. When there is a target item, a pinned item is also removed from the
 * home adapter, a drag is marked in progress, and the action container and move-to-home control
 * are shown. Ending the drag resets the arrow icon and background. Highlighting and dropping both
 * hand off to the home fragment's handleDropEnd.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.DragEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.launcher.R;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.data.ColumnValues;

public class MoveDragListener extends HomeScreenFragment.HomeAdapterBase {
    public final HomeScreenFragment homeFragment;

    public MoveDragListener(HomeScreenFragment homeFragment, DragController dragController) {
        super(dragController);
        this.homeFragment = homeFragment;
    }

    @Override
    public void highlight(DragTarget target, View dragView) {
        super.highlight(target, dragView);
        // After the superclass highlight, the drop is finished through handleDropEnd with the
        // given target.
        homeFragment.handleDropEnd(target);
    }

    @Override
    public void onDragEntered(DragTarget target, View dragView) {
        ColumnValues.PageType screen = ColumnValues.PageType.AllApps;
        DelaMain activity = HomeScreenManager.activity;
        DelaPages pages = activity.pages;

        // A null target only switches the page. A target with a null item changes nothing here,
        // but both cases still get the selected background.
        if (target == null) {
            pages.setCurrentItem(screen);
        } else if (target.item != null) {
            AllAppsFragment allAppsPage = activity.getAllAppsPage();
            LauncherEntity dropEntity = target.item;

            // Only pinned items set dragInProgress, so unpinned drags leave it unchanged.
            if (dropEntity.pinned) {
                homeFragment.dragInProgress = true;
            }

            int dropPosition = dropEntity.dockIndex;
            boolean isDropPinned = dropEntity.pinned;
            // The mapped display position is thrown away. removeItem gets the stored position.
            homeFragment.adapter.toDisplayPosition(dropPosition);
            if (isDropPinned) {
                // A pinned item is removed at its stored dock index.
                homeFragment.adapter.removeItem(dropPosition);
            }
            pages.setCurrentItem(screen);
            activity.setActionContainerVisible(true);
            allAppsPage.setMoveToHomeVisible(true);
        }

        Drawable background;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            background = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_selected_light_style);
        } else {
            background = ResourcesCompat.getDrawable(activity.getResources(),  R.drawable.dela_move_action_selected_light_style, null);
        }

        dragView.setBackground(background);
    }

    @Override
    public void onDragEnded(DragTarget target, View dragView) {
        Activity activity = HomeScreenManager.activity;
        Drawable background;

        // The move button icon is reset first, wherever the drag ended.
        homeFragment.moveToAppsButton.setImageResource(R.drawable.ic_dela_move_action_right);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            background = ContextCompat.getDrawable(activity, R.drawable.dela_move_action_style);
        } else {
            background = ResourcesCompat.getDrawable(activity.getResources(),  R.drawable.dela_move_action_style, null);
        }

        dragView.setBackground(background);
    }

    @Override
    public void unhighlight(DragTarget target, View dragView) {
        // As in DragHighlightListener, the target view is hidden and the highlighted flag is
        // cleared.
        target.view.setVisibility(View.INVISIBLE);
        highlighted = false;
    }

    @Override
    public void onDropped(DragTarget target, View dragView) {
        // The drop ignores its target argument and uses the fragment's stored dragTargetInfo.
        homeFragment.handleDropEnd(homeFragment.dragTargetInfo);
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // The superclass still sees every event. Returning true keeps this view in the rest of the
        // drag.
        super.onDrag(view, event);
        return true;
    }
}
