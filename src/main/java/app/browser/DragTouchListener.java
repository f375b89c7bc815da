/*
 * Touch listener bound to one entity view, its entity, an optional folder listener and a position.
 * On a down event it records where the view sits on screen and re-arms the view's delayed
 * long-press runnable. It then either closes an open panel or, off the top-level home page and
 * outside a folder, acts on the entity by type; one type builds an action strip and places it next
 * to the item. On an up event it dispatches a click only if the long press has not been handled
 * and the finger moved sideways no more than the touch slop. The view's handler, pressHandled,
 * touchX and selected fields carry the state from down to up.
 */
package app.browser;

import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ColumnValues.PageType;
import app.types.EntityTypes;
import app.ui.DisplayUtils;
import app.ui.EntityTouchAdapter;
import app.ui2.AppPrefs;
import app.ui2.FolderEntityListener;
import app.util2.WallpaperUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

/**
 * Touch handling for an entity item: schedules the long press, toggles selection and dispatches clicks.
 */
public class DragTouchListener implements View.OnTouchListener {


    /**
     * The view that owns the handler, the long-press runnable and the press fields that the down
     * and up branches share.
     */
    public final EntityItemView dragger;
    public final LauncherEntity item;
    public final FolderEntityListener folder;
    /**
     * Passed unchanged to the view's click and action handlers.
     */
    public final int position;

    /**
     * A null folderList is what lets a non-top-level tap toggle selection; with a folder, that
     * branch is skipped.
     */
    public DragTouchListener(EntityItemView dragger, LauncherEntity item,
                             FolderEntityListener folderList, int position) {
        this.dragger = dragger;
        this.item = item;
        this.folder = folderList;
        this.position = position;
    }


    @Override
    public boolean onTouch(final View view, MotionEvent event) {

        final EntityItemView dragger = this.dragger;
        final LauncherEntity item = this.item;
        final FolderEntityListener folder = this.folder;
        final int position = this.position;

        // Read from a static field and may be null; the down branch then only records touchX, and
        // the up branch returns true without clicking.
        final DelaMain activity = HomeScreenManager.activity;


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // User has pressed on the icon. We might have a long-press soon, so we schedule one.
                // If the icon is pressed and released quickly though, we will cancel the long-press.
                int loc[] = new int[2];
                // Screen coordinates of the outline view; y is reduced by the status bar height so
                // the offset is measured from below it, as the later setY placement expects.
                dragger.outlineView.getLocationOnScreen(loc);
                float xOffset = loc[0];
                float yOffset = (float) loc[1] - WallpaperUtils.getStatusBarHeight(activity);

                // Removes a long press left over from an earlier touch, so at most one is pending
                // when the new one is posted.
                if (dragger.pressRunnable != null) {
                    dragger.handler.removeCallbacks(dragger.pressRunnable);
                }
                // Cleared so the up branch treats this gesture as a click unless the long press
                // marks it handled first.
                dragger.pressHandled = false;

                if (activity != null) {
                    AppPrefs prefs = activity.getLauncherSettings();
                    if (prefs != null) {
                        if (dragger.handler != null) {
                            // Fires after prefs.longPressTimeout milliseconds; with no settings or
                            // handler, no long press is scheduled for this touch.
                            dragger.handler.postDelayed(dragger.pressRunnable, prefs.longPressTimeout);
                        }
                    }

                    if (activity.isDragPanelOpen()) {
                        // We have clicked on an item on any non home screen pages. Simply close whatever is overlaid.
                        activity.dismissOpenPanel();
                    } else if (!activity.isTopLevelHome() && folder == null) {
                        // Toggle this icon to select or unselect.
                        final boolean select = !dragger.selected;
                        if (item != null) {
                            // Only ordinals 1, 2 and 4 get special handling; any other type, or a
                            // null item, just clears the selection.
                            int type = EntityTypes.ordinal(item.type);
                            if (type == 1) {
                                // Type 1 clears any selection and shows the widget only for items
                                // on the Home page that have a selected choice.
                                dragger.clearSelection(true);

                                boolean hasWidget = false;
                                // If this item has a widget, show it for resizing
                                if (dragger.location == PageType.Home) {
                                    if (item.getSelectedChoice() != null) {
                                        hasWidget = true;
                                    }
                                }
                                if (hasWidget) {
                                    DelaMain host = HomeScreenManager.activity;
                                    if (host != null) {
                                        host.showWidget(item);
                                    }
                                }
                            } else if (type == 2) {
                                // Select this contact, and show actions for it.
                                HomeUtils.focusSearchBox(dragger.context);
                                DelaMain host = HomeScreenManager.activity;
                                RecyclerView list;
                                RelativeLayout entityLayout;
                                AppPrefs settings;
                                if (host != null) {
                                    // A fresh adapter for this item is created on every such down
                                    // and installed in a horizontal list.
                                    host.entityTouchAdapter = new EntityTouchAdapter(host.launcherSearch.getContext(), item);
                                    LinearLayoutManager manager =
                                            new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false);
                                    host.entityActionList.setLayoutManager(manager);
                                    host.entityActionList.setAdapter(host.entityTouchAdapter);

                                    EntityTouchAdapter adapter = host.entityTouchAdapter;
                                    if (adapter != null) {
                                        // Container width is the action count times the item-width
                                        // dimension, e.g. 3 actions at 120 px give 360 px; it is
                                        // set before placement because the x position below reads
                                        // params.width.
                                        int width = (int) ((float) adapter.getItemCount() * host.getResources().
                                                getDimensionPixelSize(R.dimen.dela_entity_touch_list_item_width));
                                        ViewGroup.LayoutParams params = host.entityTouchContainer.getLayoutParams();
                                        params.width = width;
                                        host.entityTouchContainer.setLayoutParams(params);
                                    }
                                    list = host.entityActionList;
                                    entityLayout = host.entityTouchContainer;
                                    settings = host.getLauncherSettings();
                                } else {
                                    list = null;
                                    entityLayout = null;
                                    settings = null;
                                }

                                // Without the host, list and settings nothing is shown or placed,
                                // but the selection flags below are still flipped.
                                if (entityLayout != null && list != null && settings != null) {
                                    entityLayout.requestFocus();
                                    // select is the inverse of the previous state, so a second tap
                                    // on the same item takes the else branch and dismisses the
                                    // panel.
                                    if (select) {
                                        // Place target near item.
                                        int gap = dragger.context.getResources().
                                                getDimensionPixelOffset(R.dimen.raldevan_move_to_folder_layout_edge_margin);
                                        // Item size is the screen unit for the page's column count
                                        // when the view is adaptive, otherwise a fixed dimension.
                                        int size = dragger.adaptive ?
                                                HomeUtils.getScreenUnit(host, HomeUtils.getColumnCountSetting(dragger.location)) :
                                                host.getResources().getDimensionPixelSize(R.dimen.dela_launcher_entity_item_size);
                                        Display display = host.getWindowManager().getDefaultDisplay();
                                        Point displaySize = DisplayUtils.getSize(display);
                                        ViewGroup.LayoutParams params = entityLayout.getLayoutParams();

                                        // Below the item, or above it when there is not enough space.
                                        float below = size + yOffset;
                                        float height = params.height;
                                        // E.g. size 100, yOffset 1700, strip height 300, screen
                                        // height 1920: below is 1800 and 300 + 1800 exceeds 1920,
                                        // so y becomes 1700 − 300 = 1400, above the item.
                                        float y = (height + below > displaySize.y) ? yOffset - height : below;

                                        // Centered on the item, kept within the screen width.
                                        float center = xOffset + size / 2;
                                        int width = params.width;
                                        float halfWidth = width / 2;
                                        int screenWidth = displaySize.x;
                                        // E.g. xOffset 20, size 100, width 400: center is 70,
                                        // which is below halfWidth 200, so x is 0; at the right
                                        // edge x becomes screenWidth − width instead. size / 2 and
                                        // width / 2 are integer divisions.
                                        entityLayout.setX(halfWidth + center > screenWidth ? screenWidth - width
                                                : center < halfWidth ? 0.0F : center - halfWidth);
                                        entityLayout.setY(y);

                                        // Hide the outline view which may have got set by the item above.
                                        // Only one item is highlighted at a time.
                                        EntityItemView oldTarget = (EntityItemView) entityLayout.getTag();
                                        if (oldTarget != null) {
                                            oldTarget.setOutlineVisible(false);
                                        }

                                        host.entityTouchContainer.bringToFront();
                                        host.entityTouchContainer.setVisibility(View.VISIBLE);
                                        host.pages.getCurrentItem();
                                        host.refreshSearchAndPages();
                                        // Tagging the strip with this view lets the next selected
                                        // item find and hide this outline.
                                        entityLayout.setTag(dragger);
                                    } else {
                                        // Deselecting closes the panel and clears the owner tag.
                                        host.dismissOpenPanel();
                                        entityLayout.setTag(null);
                                    }
                                    dragger.setOutlineVisible(select);
                                }
                                // Both the entity and the view flag are updated, so the next down
                                // inverts from the same state.
                                item.selected = select;
                                dragger.selected = select;
                            } else if (type == 4) {
                                // Type 4 hands the whole press to the view's action handler
                                // without touching selection.
                                dragger.handleAction(folder, item, position);
                            } else {
                                dragger.clearSelection(true);
                            }
                        } else {
                            dragger.clearSelection(true);
                        }
                    }
                }
                // Raw x is saved on every down, even with no activity, for the slop check in the
                // up branch.
                dragger.touchX = event.getRawX();
                // Consuming the down event keeps the rest of the gesture coming to this listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // A click, unless a long press has happened.
                if (dragger.pressRunnable != null && dragger.handler != null) {
                    dragger.handler.removeCallbacks(dragger.pressRunnable);
                }
                if (activity != null) {
                    // An 8 px slop is used when the settings are unavailable.
                    int touchSlop = 8;
                    AppPrefs prefs = activity.getLauncherSettings();
                    if (prefs != null) {
                        touchSlop = prefs.touchSlop;
                    }
                    // Only horizontal movement is measured, so vertical drift alone never stops a
                    // click.
                    if (Math.abs(event.getRawX() - dragger.touchX) <= touchSlop) {
                        // Once the long press has handled the gesture, the release does nothing
                        // more.
                        if (!dragger.pressHandled) {
                            if (activity.isDragPanelOpen()) {
                                // We have clicked on an item on any non home screen pages. Simply close whatever is overlaid.
                                activity.dismissOpenPanel();
                            } else if (activity.isTopLevelHome()) {
                                dragger.onClick(item, folder, position, view);
                            } else {
                                // On non-top-level pages a click is held back while the widget
                                // overlay is visible for an item that has a selected choice.
                                boolean widgetBusy = false;
                                if (item != null) {
                                    if (item.getSelectedChoice() != null) {
                                        if (activity.isWidgetOverlayVisible()) {
                                            widgetBusy = true; // Widget manipulation is still in progress.
                                        }
                                    }
                                }
                                if (!widgetBusy) {
                                    dragger.onClick(item, folder, position, view);
                                }
                                // This path reports the up event as not consumed, whether or not a
                                // click ran.
                                return false;
                            }
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                // Move events leave the pending long press alone; only the up branch's slop check
                // tells a drag from a tap.
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_SCROLL:
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_EXIT:
                // Drop the pending long press.
                if (dragger.pressRunnable != null && dragger.handler != null) {
                    dragger.handler.removeCallbacks(dragger.pressRunnable);
                }
                return true;
            default:
                return true;
        }
    }

}
