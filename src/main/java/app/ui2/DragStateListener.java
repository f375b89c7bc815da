/*
 * Drag callbacks for a home-screen item that can be moved to the contacts page. Entering the
 * target switches the pager to Contacts and, for a dragged item, shows the move controls; a pinned
 * item is also removed from the home adapter and dragInProgress is set on the host fragment.
 * Ending a drag restores the move button icon and normal background, while highlight and drop both
 * hand off to the host's handleDropEnd.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.app.Activity;
import android.os.Build;
import android.view.DragEvent;
import android.view.View;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.launcher.R;
import app.data.ColumnValues;
import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;

public class DragStateListener extends HomeScreenFragment.HomeAdapterBase {
    public final HomeScreenFragment host;

    @Override
    public void highlight(DragTarget dragTarget, View view) {
        // The base highlight runs first, then the host finishes the drop using this callback's
        // target.
        super.highlight(dragTarget, view);
        this.host.handleDropEnd(dragTarget);
    }

    @Override
    public void onDragEntered(DragTarget dragTarget, View view) {
        ColumnValues.PageType p = ColumnValues.PageType.Contacts;
        DelaMain activity = HomeScreenManager.activity;
        DelaPages pager = activity.pages;
        // Without a dragged item only the page switches; the action container and move-home
        // control are not shown.
        if (dragTarget == null || dragTarget.item == null) {
            pager.setCurrentItem(p);
        } else {
            ContactsFragment contacts = activity.getContactsPage();
            LauncherEntity appEntry = dragTarget.item;
            boolean inFolder = appEntry.pinned;
            int appIndex = appEntry.dockIndex;
            this.host.adapter.toDisplayPosition(appIndex);
            // Pinned items free their home slot and set dragInProgress on the host.
            if (inFolder) {
                this.host.adapter.removeItem(appIndex);
                this.host.dragInProgress = true;
            }
            pager.setCurrentItem(p);
            activity.setActionContainerVisible(true);
            contacts.setMoveHomeVisible(true);
        }
        // On API 23 and later the selected background comes from ContextCompat, on older versions
        // from ResourcesCompat.
        view.setBackground(Build.VERSION.SDK_INT >= 23 ? ContextCompat.getDrawable(activity, R.drawable.dela_move_action_selected_light_style)
                : ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_selected_light_style, null));
    }

    @Override
    public void onDragEnded(DragTarget dragTarget, View view) {
        Activity activity = HomeScreenManager.activity;
        // Resets the move button to its left-arrow icon whether or not the drop succeeded.
        this.host.moveToContactsButton.setImageResource(R.drawable.ic_dela_move_action_left);
        view.setBackground(Build.VERSION.SDK_INT >= 23 ? ContextCompat.getDrawable(activity, R.drawable.dela_move_action_style)
                : ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_move_action_style, null));
    }

    @Override
    public void unhighlight(DragTarget dragTarget, View view) {
        // Hides the dragged view and clears highlighted without calling the base unhighlight.
        dragTarget.view.setVisibility(View.INVISIBLE);
        highlighted = false;
    }

    @Override
    public void onDropped(DragTarget dragTarget, View view) {
        // Passes the host's stored dragTargetInfo, not the target given to this callback.
        this.host.handleDropEnd(this.host.dragTargetInfo);
    }

    public DragStateListener(HomeScreenFragment homeScreenFragment, DragController dragController) {
        super(dragController);
        this.host = homeScreenFragment;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Always returns true so the view keeps receiving the later events of the drag.
        super.onDrag(view, dragEvent);
        return true;
    }
}
