/*
 * Handles a home screen item used as a drag-and-drop target. Entering gives it a selected border
 * background, ending restores the normal border, and a drop reorders items in the home fragment's
 * adapter. On a drop, the dragged view's tag supplies the drag position. An unpinned target item
 * is first replaced by the matching entity held by the home screen manager or contact manager, and
 * only then are its pinned state and dock position read. Unhighlighting hides the target view and
 * clears the highlighted flag.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.DragEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.contact.ContactEntry;
import app.contact.ContactManager;
import app.types.EntityTypes;
import app.util2.Analytics;

public class DragHighlightListener extends HomeScreenFragment.HomeAdapterBase {
    public final HomeScreenFragment homeFragment;

    public DragHighlightListener(HomeScreenFragment homeFragment, DragController dragController) {
        super(dragController);
        this.homeFragment = homeFragment;
    }

    @Override
    public void highlight(DragTarget target, View dragView) {
        super.highlight(target, dragView);
    }

    @Override
    public void onDragEntered(DragTarget target, View dragView) {
        Activity activity = HomeScreenManager.activity;
        Drawable background;

        // On API 23 and later ContextCompat loads the drawable. Older versions go through
        // ResourcesCompat with a null theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            background = ContextCompat.getDrawable(activity, R.drawable.dela_entity_icon_selected_border_style);
        } else {
            background = ResourcesCompat.getDrawable(activity.getResources(),  R.drawable.dela_entity_icon_selected_border_style, null);
        }

        dragView.setBackground(background);
    }

    @Override
    public void onDragEnded(DragTarget target, View dragView) {
        Activity activity = HomeScreenManager.activity;
        Drawable background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This uses the same version split as onDragEntered, but with the unselected border
            // drawable.
            background = ContextCompat.getDrawable(activity, R.drawable.dela_entity_icon_border_style);
        } else {
            background = ResourcesCompat.getDrawable(activity.getResources(),  R.drawable.dela_entity_icon_border_style, null);
        }

        dragView.setBackground(background);
    }

    @Override
    public void unhighlight(DragTarget target, View dragView) {
        // The target view stays hidden until the drop is handled, and the highlighted flag is
        // cleared.
        target.view.setVisibility(View.INVISIBLE);
        highlighted = false;
    }

    @Override
    public void onDropped(DragTarget target, View dragView) {
        HomeScreenManager homeScreenManager = HomeScreenManager.instance;
        String TAG = HomeScreenFragment.TAG;
        EntityItemView itemWrapper = null;
        FirebaseAnalytics mfb = Analytics.analytics;
        try {
            // A tag that is not an EntityItemView throws ClassCastException. The catch swallows it
            // and leaves itemWrapper null, so the drop is ignored.
            itemWrapper = (EntityItemView) dragView.getTag();
        } catch (Exception e) {
            TAG = HomeScreenFragment.TAG;
            dragView.getClass();
            mfb = Analytics.analytics;
        }

        // A drop needs a target, a usable tag and a target item; if any is missing, nothing
        // happens.
        if (target != null && itemWrapper != null && target.item != null) {
            LauncherEntity droppedEntity = target.item;
            LauncherEntity draggedEntity;
            boolean isDropPinned = droppedEntity.pinned;
            int dropPosition = droppedEntity.dockIndex;
            int dragPosition;

            // The stored dock index is mapped to a display position. The drag position, taken from
            // the tag's state, is used as it is.
            dropPosition = homeFragment.adapter.toDisplayPosition(dropPosition);
            dragPosition = itemWrapper.state;

            if (!isDropPinned) {
                draggedEntity = null;
                homeScreenManager = HomeScreenManager.getInstance();

                // Ordinals 1 and 3 are looked up by package, activity and user serial. Ordinal 2
                // is looked up by contact lookup key through ContactManager and uses the contact's
                // account entity.
                switch (EntityTypes.ordinal(droppedEntity.type)) {
                    case 1:
                        draggedEntity = homeScreenManager.findItem(droppedEntity.getPackageName(), droppedEntity.getActivityName(), false, droppedEntity.userSerial);
                        break;
                    case 2:
                        String contactLookupKey = droppedEntity.getLookupKey();
                        ContactManager cm = ContactManager.getInstance(HomeScreenManager.activity);
                        ContactEntry contactEntry = cm.getContactById(contactLookupKey);

                        if (contactEntry != null) {
                            draggedEntity = contactEntry.account;
                        }

                        break;
                    case 3:
                        draggedEntity = homeScreenManager.findItem(droppedEntity.getPackageName(), droppedEntity.getActivityName(), false, droppedEntity.userSerial);
                        break;
                    default:
                        break;
                }

                // If no match is found, the original target item is kept.
                if (draggedEntity != null) {
                    droppedEntity = draggedEntity;
                }

                // Pinned state and position are read again from the resolved entity. This means a
                // manager copy that is pinned can still reach the swap path.
                isDropPinned = droppedEntity.pinned;
                dropPosition = droppedEntity.dockIndex;
                dropPosition = homeFragment.adapter.toDisplayPosition(dropPosition);
            }

            // Unpinned targets always pass. Pinned ones need both positions to be at most
            // getCount(). For example, with 8 items, a drop at 8 and a drag at 3 pass, but a drop
            // at 9 is rejected.
            if (!isDropPinned || (dropPosition <= homeFragment.adapter.getCount() && dragPosition <= homeFragment.adapter.getCount())) {

                // A negative drag position stops the drop.
                if (dragPosition >= 0) {
                    // If item hasn't switched to unpinned position, allow swap
                    if (isDropPinned && dropPosition != dragPosition && target.index == 1) {
                        // Example: a pinned target at display position 2, a drag from 5 and target
                        // index 1 give swapItems(2, ..., 5, ...). Equal positions or any other
                        // index fall through to placeItem(5, ...).
                        homeFragment.adapter.swapItems(dropPosition, target.view, dragPosition, dragView);
                    } else {
                        homeFragment.adapter.placeItem(dragPosition, target.item, target, dragView);
                    }
                }
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // The superclass still handles every event. Returning true keeps this view receiving the
        // rest of the drag.
        super.onDrag(view, event);
        return true;
    }
}
