/*
 * Holds the views of one list row and binds data into them: the row shows either a folder header
 * or up to three entity thumbnails taken from a TabHolder. The constructor looks up every child
 * view, sets starting visibilities from CategorySettings, and sizes the thumbnails so three fit
 * across the screen. bindRow picks the layout from the tab's entity type ordinal and hands off to
 * bindFolderRow or bindImageRows, which attach click, long-click and touch listeners to each slot.
 * A tap opens an item, while long presses, group items and taps made with the action view open go
 * through applyMoreAction to toggle selection or expand a group. A touch-down goes through
 * toggleMoreActionView, which places the activity's shared action layout next to the item. That
 * layout's tag holds the EntityRowHolder that currently owns the menu, and that holder's
 * selectedIndex and selectedView name its slot, so any row can clear the previous owner.
 */
package app.raldevan.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import app.browser.FileUtils;
import app.browser.HomeScreenManager;
import app.db.DelaConstants;
import app.text.TextViewUtils;
import app.types.EntityTypes;
import app.ui.DisplayUtils;
import app.ui.ShareDocAdapter;
import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.WallpaperUtils;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.raldevan.RaldeVanMenu;
import com.mirolix.launcher.R;

/**
 * Slots are numbered 1 to 3 throughout; each view, flag and listener whose name ends in 1, 2 or 3
 * belongs to that slot.
 */
public class EntityRowHolder {
        public final RaldeVanDocList docList;
        public final Context context;
        public final ShareDocAdapter adapter;

        /**
         * Check view of the slot whose action menu is open, paired with selectedIndex;
         * toggleMoreActionView sets both, and other rows read them through the action layout's tag
         * to clear that mark.
         */
        public ImageView selectedView;

        /**
         * Folder header views, bound only by bindFolderRow and shown only when bindRow picks
         * layout 0.
         */
        public RelativeLayout folderRowContainer;
        public ImageView folderExpandContainer;
        public ImageView folderExpandButton;
        public TextView folderName;
        public TextView folderSize;
        public ImageView folderSelectedIcon;
        public ImageView folderSelectedContainer;

        /**
         * Per-slot image views: a large and a small thumbnail, of which bindThumbnail leaves one
         * visible; a touch view that receives raw touches; and selected and outline marks shown
         * while the item is selected.
         */
        public RelativeLayout imageRowContainer;
        public ImageView image1Large;
        public ImageView image2Large;
        public ImageView image3Large;
        public ImageView image1Small;
        public ImageView image2Small;
        public ImageView image3Small;
        public ImageView image1Touch;
        public ImageView image2Touch;
        public ImageView image3Touch;
        public ImageView image1Selected;
        public ImageView image2Selected;
        public ImageView image3Selected;
        public ImageView image1Outline;
        public ImageView image2Outline;
        public ImageView image3Outline;
        public TextView entityName1;
        public TextView entityName2;
        public TextView entityName3;
        public TextView entityDate1;
        public TextView entityDate2;
        public TextView entityDate3;

        /**
         * Mirror whether each slot's selection mark is shown; setItemSelected compares against
         * them so it changes visibility only when the state really flips.
         */
        public boolean selected1;
        public boolean selected2;
        public boolean selected3;

        /**
         * Slot 1 to 3 whose action menu is open, or -1 after toggleMoreActionView closes the menu;
         * before any menu opens it holds Java's default 0, which no slot case in setItemSelected
         * matches.
         */
        public int selectedIndex;
        public int rowIndex;

        /**
         * Requires the inflated view to contain every id looked up below, since findViewById
         * returns null for a missing id and the following setVisibility calls would then throw.
         */
        public EntityRowHolder(Context context, View view, ShareDocAdapter adapter, int rowIndex,
                               RaldeVanDocList docList, CategorySettings settings) {
            this.context = context;
            this.adapter = adapter;
            this.rowIndex = rowIndex;
            this.docList = docList;

            // Defaults are true, so a null settings object is treated as size, date and name all
            // hidden.
            boolean hideSize = true;
            boolean hideDate = true;
            boolean hideName = true;

            if (settings != null) {
                hideSize = settings.sizeHidden;
                hideDate = settings.dateHidden;
                hideName = settings.nameHidden;
            }

            folderRowContainer = view.findViewById(R.id.raldevan_combined_entity_folder_row_container);
            folderExpandContainer = view.findViewById(R.id.raldevan_combined_entity_folder_expandcollapse_cntr);
            folderExpandButton = view.findViewById(R.id.raldevan_combined_entity_folder_expandcollapse);
            folderName = view.findViewById(R.id.raldevan_combined_entity_folder_name);
            folderSelectedIcon = view.findViewById(R.id.raldevan_combined_entity_folder_selected);
            folderSelectedContainer  = view.findViewById(R.id.raldevan_combined_entity_folder_selected_cntr);
            folderSize = view.findViewById(R.id.raldevan_combined_entity_folder_row_size);

            imageRowContainer = view.findViewById(R.id.raldevan_combined_entity_image_row_container);
            image1Large = view.findViewById(R.id.raldevan_combined_entity_image1_large);
            image1Small = view.findViewById(R.id.raldevan_combined_entity_image1_small);
            entityName1 = view.findViewById(R.id.raldevan_combined_entity_name1);
            entityDate1 = view.findViewById(R.id.raldevan_combined_entity_date1);
            image1Selected = view.findViewById(R.id.raldevan_combined_entity_image1_selected);
            image1Outline = view.findViewById(R.id.raldevan_combined_entity_image1_outline);
            image1Touch = view.findViewById(R.id.raldevan_combined_entity_image1_touch);
            selected1 = false;

            // Selection marks start hidden, matching selected1 being false.
            image1Selected.setVisibility(View.INVISIBLE);
            image1Outline.setVisibility(View.INVISIBLE);

            // The large thumbnail starts visible only when both size and name are hidden; for
            // example, sizeHidden true with nameHidden false shows the small one here.
            if (hideSize && hideName) {
                image1Large.setVisibility(View.VISIBLE);
                image1Small.setVisibility(View.INVISIBLE);
            } else {
                image1Small.setVisibility(View.VISIBLE);
                image1Large.setVisibility(View.INVISIBLE);
            }

            // INVISIBLE rather than GONE keeps the date's space in the layout, so the row height
            // does not change with the setting.
            if (hideDate) {
                entityDate1.setVisibility(View.INVISIBLE);
            } else {
                entityDate1.setVisibility(View.VISIBLE);
            }

            image2Large = view.findViewById(R.id.raldevan_combined_entity_image2_large);
            image2Small = view.findViewById(R.id.raldevan_combined_entity_image2_small);
            entityName2 = view.findViewById(R.id.raldevan_combined_entity_name2);
            entityDate2 = view.findViewById(R.id.raldevan_combined_entity_date2);
            image2Selected = view.findViewById(R.id.raldevan_combined_entity_image2_selected);
            image2Outline = view.findViewById(R.id.raldevan_combined_entity_image2_outline);
            image2Touch = view.findViewById(R.id.raldevan_combined_entity_image2_touch);
            selected2 = false;

            image2Selected.setVisibility(View.INVISIBLE);
            image2Outline.setVisibility(View.INVISIBLE);

            // For this slot only the size flag decides which thumbnail starts visible.
            if (hideSize) {
                image2Large.setVisibility(View.VISIBLE);
                image2Small.setVisibility(View.INVISIBLE);
            } else {
                image2Small.setVisibility(View.VISIBLE);
                image2Large.setVisibility(View.INVISIBLE);
            }

            if (hideDate) {
                entityDate2.setVisibility(View.INVISIBLE);
            } else {
                entityDate2.setVisibility(View.VISIBLE);
            }

            image3Large = view.findViewById(R.id.raldevan_combined_entity_image3_large);
            image3Small = view.findViewById(R.id.raldevan_combined_entity_image3_small);
            entityName3 = view.findViewById(R.id.raldevan_combined_entity_name3);
            entityDate3 = view.findViewById(R.id.raldevan_combined_entity_date3);
            image3Selected = view.findViewById(R.id.raldevan_combined_entity_image3_selected);
            image3Outline = view.findViewById(R.id.raldevan_combined_entity_image3_outline);
            image3Touch = view.findViewById(R.id.raldevan_combined_entity_image3_touch);
            selected3 = false;

            image3Selected.setVisibility(View.INVISIBLE);
            image3Outline.setVisibility(View.INVISIBLE);

            // As for slot 2, only the size flag picks the starting thumbnail.
            if (hideSize) {
                image3Large.setVisibility(View.VISIBLE);
                image3Small.setVisibility(View.INVISIBLE);
            } else {
                image3Small.setVisibility(View.VISIBLE);
                image3Large.setVisibility(View.INVISIBLE);
            }

            if (hideDate) {
                entityDate3.setVisibility(View.INVISIBLE);
            } else {
                entityDate3.setVisibility(View.VISIBLE);
            }

            // Sizing needs the activity's display; with a null docList the thumbnails keep the
            // sizes from the layout file.
            if (docList != null) {
                resizeEntityImages(docList.getRaldeVanActivity());
            }
        }

        /**
         * Gives a flat item index with three items per row, tabHolder.count being the row number
         * and count the 1-based slot; for example, row 4, slot 2 gives 4*3 + 1 = 13. Throws if
         * tabHolder is null.
         */
        public int computeItemIndex(TabHolder tabHolder, int count) {
            return (tabHolder.count * 3) + (count - 1);
        }

        /**
         * Hides the action layout first, then clears this slot's mark. When scrollModeOff is true
         * it also clears the slot recorded by the row tagged on the action layout, which may be a
         * different row. The tag and that row's selectedIndex are left unchanged. Requires a
         * non-null docList.
         */
        public void resetSelection(boolean scrollModeOff, int index, ImageView selectedView) {
            RaldeVan dela = docList.getRaldeVanActivity();

            dela.hideActionLayout();

            setItemSelected(false, index, selectedView);

            if (scrollModeOff) {
                // The tag is set to the owning holder by toggleMoreActionView and reset to null
                // when it closes the menu.
                EntityRowHolder selectedRow = (EntityRowHolder) dela.actionLayout.getTag();
                if (selectedRow != null) {
                    selectedRow.setItemSelected(false, selectedRow.selectedIndex,
                            selectedRow.selectedView);
                }
            }
        }

        /**
         * Ordinal 0 binds a folder header and ordinal 1 an image row. A null tabHolder or any
         * other ordinal falls through to the null binds at the end, which leave both containers
         * INVISIBLE.
         */
        public void bindRow(TabHolder tabHolder, RaldeVanDocList nearbyDocList,
                            RaldeVanMenu shareMenu, CategorySettings settings) {
            if (tabHolder != null) {
                // 0: folder header row, 1: row of up to three entity images
                int rowLayout = EntityTypes.ordinal(tabHolder.tabId);

                // Each matched layout returns at once, so the null binds below run only for
                // unmatched layouts or a null tabHolder.
                if (rowLayout == 0) {
                    imageRowContainer.setVisibility(View.GONE);
                    folderRowContainer.setVisibility(View.VISIBLE);
                    bindFolderRow(tabHolder, nearbyDocList);
                    return;
                } else if (rowLayout == 1) {
                    folderRowContainer.setVisibility(View.GONE);
                    imageRowContainer.setVisibility(View.VISIBLE);
                    bindImageRows(tabHolder, nearbyDocList, shareMenu, settings);
                    return;
                } else {
                    imageRowContainer.setVisibility(View.GONE);
                    folderRowContainer.setVisibility(View.GONE);
                }
            }
            // With null arguments the folder bind clears the select-all listener and the image
            // bind hides the image row. Both containers end INVISIBLE, overriding the GONE set
            // just above.
            bindFolderRow(null, null);
            bindImageRows(null, null, null, null);
        }

        /**
         * Fits three square thumbnails into the screen width with four margins, one at each edge
         * and two between. The small image is then centred inside each square through its side
         * margins. Requires imageRowContainer to already have layout params.
         */
        public void resizeEntityImages(RaldeVan raldeVan) {
            Display disp = raldeVan.getWindowManager().getDefaultDisplay();
            Point size = DisplayUtils.getSize(disp);

            ViewGroup.LayoutParams rowLay = imageRowContainer.getLayoutParams();

            int rowMargin = context.getResources().getDimensionPixelOffset(R.dimen.raldevan_entity_image_gap_size);
            // For example, a screen 1080 px wide with a 12 px margin gives (1080 - 48) / 3 = 344
            // px per square.
            int imageSize = (size.x - (4 * rowMargin)) / 3;
            int layoutHeight = context.getResources().
                    getDimensionPixelSize(R.dimen.raldevan_entity_image_small_size_height);
            // Centres the small image in the square; with a 344 px square and a 200 px small
            // height each side margin is 72 px. The result goes negative if the small height
            // exceeds the square.
            int imageGap = (imageSize - layoutHeight) / 2;

            // The row is one square plus one margin tall; with the numbers above that is 356 px.
            rowLay.height = rowMargin + imageSize;
            imageRowContainer.setLayoutParams(rowLay);

            setRowLayoutSizes(image1Large, image1Outline, image1Touch, image1Small,
                    entityName1, entityDate1, imageSize, imageGap);
            setRowLayoutSizes(image2Large, image2Outline, image2Touch, image2Small,
                    entityName2, entityDate2, imageSize, imageGap);
            setRowLayoutSizes(image3Large, image3Outline, image3Touch, image3Small,
                    entityName3, entityDate3, imageSize, imageGap);
        }

        /**
         * Records the new state for slot 1, 2 or 3 and changes the view's visibility only on a
         * real transition, so repeated calls are harmless. Any other slot value records nothing
         * and reads as unselected. Selecting then shows the view, and deselecting does nothing. A
         * null view still updates the flag but changes no visibility.
         */
        public void setItemSelected(boolean selected, int slot, ImageView view) {
            boolean currSelectedState = false;
            switch (slot) {
                case 1:
                    currSelectedState = selected1;
                    break;
                case 2:
                    currSelectedState = selected2;
                    break;
                case 3:
                    currSelectedState = selected3;
                    break;
            }

            switch (slot) {
                case 1:
                    selected1 = selected;
                    break;
                case 2:
                    selected2 = selected;
                    break;
                case 3:
                    selected3 = selected;
                    break;
            }

            if (!selected) {
                if (currSelectedState && view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                if (!currSelectedState && view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Despite its name, a false flag puts the picture in the large image and true in the small
         * one. The other image is hidden only if it is currently visible. There are three cases:
         * no path shows an empty image, no cached thumbnail loads one through
         * FileUtils.showThumbnail, and otherwise the item's cached thumbnail drawable is shown
         * directly.
         */
        public void bindThumbnail(TransferFile item, boolean hideSize, ImageView largeImage,
                                  ImageView smallImage) {

            // With no path there is nothing to show, so the chosen image is cleared of any
            // drawable left from an earlier bind, and the method returns before the thumbnail
            // checks.
            if (item.path == null) {
                if (!hideSize) {
                    largeImage.setImageDrawable(null);
                    largeImage.setVisibility(View.VISIBLE);
                    if (smallImage.getVisibility() == View.VISIBLE) {
                        smallImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    smallImage.setImageDrawable(null);
                    smallImage.setVisibility(View.VISIBLE);
                    if (largeImage.getVisibility() == View.VISIBLE) {
                        largeImage.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
            // No cached drawable yet, so FileUtils loads the picture into the chosen image view.
            if (item.thumbnail == null) {
                if (!hideSize) {
                    FileUtils.showThumbnail(item, largeImage,
                            largeImage.getContext(), false);
                    largeImage.setVisibility(View.VISIBLE);
                    if (smallImage.getVisibility() == View.VISIBLE) {
                        smallImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    FileUtils.showThumbnail(item, smallImage,
                            smallImage.getContext(), false);
                    smallImage.setVisibility(View.VISIBLE);
                    if (largeImage.getVisibility() == View.VISIBLE) {
                        largeImage.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (!hideSize) {
                    largeImage.setImageDrawable(item.thumbnail);
                    largeImage.setVisibility(View.VISIBLE);
                    if (smallImage.getVisibility() == View.VISIBLE) {
                        smallImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    smallImage.setImageDrawable(item.thumbnail);
                    smallImage.setVisibility(View.VISIBLE);
                    if (largeImage.getVisibility() == View.VISIBLE) {
                        largeImage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        /**
         * Overwrites item.name in the data itself, so the label lasts beyond this bind. For
         * example, numAdditional 5 gives the localized show-all string followed by " (5)".
         */
        public void setShowAllLabel(TransferFile item, int numAdditional) {
            item.name = this.context.getResources().getString(R.string.raldevan_show_all_string) +
                    " (" + numAdditional + ")";
        }

        /**
         * A null item makes the click a no-op. Group items, and any item clicked while the action
         * view is visible, go through applyMoreAction, which toggles selection or expands the
         * group. Otherwise the item is opened: source ordinals 0 and 1 open the media viewer at
         * the flat index, 5 opens the system chooser, and every other ordinal does nothing.
         */
        public final View.OnClickListener createClickListener(final TransferFile item,
                                                              final ShareDocAdapter adapter, final TabHolder tabHolder, final int slot,
                                                              final ImageView selectedCheck, final ImageView icon) {

            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }

                    docList.getActionView();

                    if (FileUtils.isGroupItem(item)) {
                        applyMoreAction(EntityRowHolder.this, tabHolder, item, adapter, slot, selectedCheck, icon);
                    } else {
                        RaldeVan dela = docList.getRaldeVanActivity();

                        if (dela != null && dela.isActionViewVisible()){
                            applyMoreAction(EntityRowHolder.this, tabHolder, item, adapter, slot, selectedCheck, icon);
                        } else {
                            // The flat index tells the media viewer which entry of the group to
                            // show first; for row 2, slot 3 it is 8.
                            int itemIndex = computeItemIndex(tabHolder, slot);

                            switch (item.source.ordinal()) {
                                case 0:
                                case 1:
                                    // The item's state supplies the group handed to the media
                                    // viewer along with the index.
                                    FileGroupSet group = item.state;
                                    adapter.docList.getRaldeVanActivity().openMediaItemView(group.group, itemIndex);
                                    break;
                                case 5:
                                    FileUtils.openWithChooser(context, item, dela);
                                    break;
                            }
                        }
                    }
                }
            };
        }

        /**
         * Vibrates for 200 ms when the activity and its vibrator service are available, then
         * toggles the item through applyMoreAction. Returning true consumes the long press, so the
         * click listener does not also fire for it.
         */
        public final View.OnLongClickListener createLongClickListener(final TransferFile item,
                                                                      final ShareDocAdapter adapter, final TabHolder tabHolder, final int slot,
                                                                      final ImageView selectedCheck, final ImageView icon) {

            return new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (item != null) {
                        docList.getActionView();
                        Activity activity = docList.getRaldeVanActivity();

                        if (activity != null) {
                            Vibrator vibrator = (Vibrator) activity
                                    .getSystemService(Context.VIBRATOR_SERVICE);
                            if(vibrator != null) {
                                vibrator.vibrate(200);
                            }
                        }

                        applyMoreAction(EntityRowHolder.this, tabHolder, item, adapter, slot, selectedCheck, icon);
                    }
                    return true;
                }
            };
        }

        /**
         * Static, and works only through its arguments. Source ordinal 9 raises the group's shown
         * limit by nine, 10 shows the whole group, and any other ordinal toggles the item's
         * selection in the adapter. Every case then sets the check and icon from item.selected.
         * Case 9 dereferences tabHolder without a null check, so it needs a non-null holder.
         */
        public static void applyMoreAction(EntityRowHolder rowHolder, TabHolder tabHolder, TransferFile item,
                                           ShareDocAdapter adapter, int slot, ImageView selectedCheck, ImageView icon) {
            TransferFile subItem;

            switch (item.source.ordinal()) {
                case 9:
                    // Show nine more items of the group
                    subItem = tabHolder.getSlot(1);

                    if (subItem != null) {
                        FileGroupSet group = subItem.state;

                        int limit = group.limit;
                        int size = group.items.size();
                        // For example, limit 6 with 20 items gives 15, which fits, so the limit
                        // becomes 15. From 15 the next step is 24, which is past 20, so limited is
                        // set and the limit becomes 20.
                        int nextLimit = limit + 9;
                        // Marks the group as changed before the rows are rebuilt.
                        group.dirty = true;
                        if (nextLimit > size) {
                            group.limited = true;
                        } else {
                            size = nextLimit;
                        }
                        group.limit = size;

                        // The position is checked against the cache size first, so a stale
                        // position skips the row update instead of throwing.
                        if (tabHolder.position >= 0 && tabHolder.position < adapter.docListCache.size()) {
                            DayBucket prevBucket = adapter.docListCache.get(tabHolder.position);
                            adapter.updateRows(adapter.itemCache, adapter.docListCache,
                                    prevBucket.state, tabHolder.position, prevBucket);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    break;
                case 10:
                    // Show every item of the group
                    subItem = (tabHolder != null) ? tabHolder.getSlot(1) : null;
                    if (subItem != null) {
                        FileGroupSet group = subItem.state;

                        int size = group.items.size();
                        // Shows the whole group at once: the limit becomes the full item count.
                        group.limited = true;
                        group.dirty = true;
                        group.limit = size;

                        if (tabHolder.position >= 0 && tabHolder.position < adapter.docListCache.size()) {
                            DayBucket prevBucket = adapter.docListCache.get(tabHolder.position);
                            adapter.updateRows(adapter.itemCache, adapter.docListCache,
                                    prevBucket.state, tabHolder.position, prevBucket);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    adapter.toggleSelection(item);
                    break;
            }

            // This runs for every case. For ordinals 9 and 10 nothing here changes item.selected,
            // so the marks show whatever state the item already had.
            int modeVisibility = (item.selected) ? View.VISIBLE : View.INVISIBLE;

            selectedCheck.setVisibility(modeVisibility);
            icon.setVisibility(modeVisibility);
        }

        /**
         * itemSelected is captured when the listener is created, so a touch-down asks
         * toggleMoreActionView for the opposite of the slot's state at bind time. Cancel, scroll
         * and hover events clear the selection instead. Returning false leaves the event to the
         * view, so click and long-click listeners still receive it.
         */
        public final View.OnTouchListener createTouchListener(final TransferFile item, final ShareDocAdapter adapter,
                                                              final TabHolder tabHolder, final int slot, final ImageView selectedCheck,
                                                              final boolean itemSelected, final RaldeVan dela) {

            return new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        {
                            // Prefers HomeScreenManager's activity for the status bar height and
                            // falls back to the activity passed in.
                            Activity raldeVan = HomeScreenManager.activity;

                            if (raldeVan == null) {
                                raldeVan = dela;
                            }

                            int[] imageTouch = new int[2];
                            int[] imageView = new int[2];

                            // The touched view's top-left screen corner, not the finger position,
                            // is what places the menu.
                            v.getLocationOnScreen(imageTouch);
                            selectedCheck.getLocationOnScreen(imageView);

                            /* Image tap reported by display */
                            float x = imageTouch[0];
                            float y = imageTouch[1];

                            dela.getResources()
                                    .getDimensionPixelOffset(R.dimen.raldevan_entity_image_large_size_margin_top);
                            // Subtracting the status bar height moves the screen y up by that bar;
                            // toggleMoreActionView uses the result to place the menu.
                            y = y - WallpaperUtils.getStatusBarHeight(raldeVan);

                            toggleMoreActionView(tabHolder, item, adapter, !itemSelected, slot, x, y,
                                    selectedCheck, v);
                        }
                        break;
                        // These actions end a touch without a tap. Passing true also clears the
                        // slot held by the action layout's owner row.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_SCROLL:
                        case MotionEvent.ACTION_HOVER_ENTER:
                        case MotionEvent.ACTION_HOVER_EXIT:
                            resetSelection(true, slot, selectedCheck);
                            break;
                    }
                    return false;
                }
            };
        }

        /**
         * layoutHeight receives the square size from resizeEntityImages. It sets the large image,
         * outline and touch view to that square, and the name and date to its width. The small
         * image's parameters must support margins, otherwise the cast throws ClassCastException.
         */
        public void setRowLayoutSizes(ImageView largeImage, ImageView largeImageOutline, ImageView largeImageTouch,
                                      ImageView smallImage, TextView entityName, TextView entityDate,
                                      int layoutHeight, int imageGap) {

            ViewGroup.LayoutParams largeParams = largeImage.getLayoutParams();
            ViewGroup.LayoutParams largeOutlineParams = largeImageOutline.getLayoutParams();
            ViewGroup.LayoutParams largeTouchParams = largeImageTouch.getLayoutParams();
            ViewGroup.LayoutParams textParams = entityName.getLayoutParams();
            ViewGroup.LayoutParams dateParams = entityDate.getLayoutParams();
            ViewGroup.MarginLayoutParams smallParams = (ViewGroup.MarginLayoutParams)
                    smallImage.getLayoutParams();

            largeParams.height = layoutHeight;
            largeParams.width = layoutHeight;

            largeOutlineParams.height = layoutHeight;
            largeOutlineParams.width = layoutHeight;

            largeTouchParams.height = layoutHeight;
            largeTouchParams.width = layoutHeight;

            // Equal side margins centre the small image in the slot's square.
            smallParams.leftMargin = imageGap;
            smallParams.rightMargin = imageGap;

            textParams.width = layoutHeight;

            dateParams.width = layoutHeight;

            // The parameter objects were changed in place above; setting them back is what makes
            // the views lay out again.
            smallImage.setLayoutParams(smallParams);
            largeImage.setLayoutParams(largeParams);
            largeImageOutline.setLayoutParams(largeOutlineParams);
            largeImageTouch.setLayoutParams(largeTouchParams);
            entityName.setLayoutParams(textParams);
            entityDate.setLayoutParams(dateParams);
        }

        /**
         * A null item hides the action layout and returns without touching any selection. The
         * listed source ordinals return before any change, so those items never get the menu.
         * Otherwise the menu opens next to the touched view when itemSelected is true and closes
         * when it is false. In both cases the slot's mark is finally set to match.
         */
        void toggleMoreActionView(TabHolder tabHolder, TransferFile item, ShareDocAdapter adapter,
                                  boolean itemSelected, int slot, float x, float y, ImageView focusImage,
                                  View touchView) {
            RaldeVan dela = docList.getRaldeVanActivity();

            if (item == null) {
                dela.hideActionLayout();
                return;
            }

            // These entity kinds get no action menu
            switch (item.source.ordinal()) {
                case 0:
                case 1:
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                case 11:
                case 13:
                    return;
            }

            // A touch while the menu is visible closes it instead of opening a second one, so
            // successive touch-downs alternate between opening and closing.
            if (dela.isActionViewVisible()) {
                itemSelected = false;
            }

            RaldeVan raldeVanActivity = docList.getRaldeVanActivity();
            RelativeLayout shareMenu = raldeVanActivity.renameLayout;
            RelativeLayout openMenu = raldeVanActivity.openLayout;
            RelativeLayout deleteMenu = raldeVanActivity.deleteLayout;
            RelativeLayout wifiSendMenu = raldeVanActivity.wifiSendLayout;
            RelativeLayout moreMenu = raldeVanActivity.shareLayout;
            TextView docName = raldeVanActivity.documentName1;
            ImageView docIcon = raldeVanActivity.documentIcon;
            RelativeLayout actionView = raldeVanActivity.actionLayout;
            ViewGroup.LayoutParams actionParams = actionView.getLayoutParams();

            if (itemSelected) {
                // Only the display height and width are used, to keep the menu on screen.
                Display disp = raldeVanActivity.getWindowManager().getDefaultDisplay();
                Point size = new Point();

                ViewGroup.LayoutParams layOut = touchView.getLayoutParams();
                disp.getSize(size);

                // Despite the names, these are the touched view's layout width and height, not the
                // screen's.
                int screenWidth = layOut.width;
                int screenHeight = layOut.height;

                // x of the touched view's horizontal centre.
                int xCoord = (int) x + (screenWidth / 2);
                float yCoord;


                // The menu goes below the touched view unless it would pass the display's bottom
                // edge, in which case it goes above. For example, display height 2000, y 1700,
                // view 344 and menu 300 give 2344 > 2000, so yCoord = 1400.
                if ((y + screenHeight + actionParams.height) > size.y) {
                    yCoord = y - actionParams.height;
                } else {
                    yCoord = y + screenHeight;
                }

                // The menu is centred on the view and pinned to an edge if it would spill over.
                // With width 1080 and a 400 px menu: a centre of 1000 gives 1200 > 1080, so x =
                // 680; a centre of 150 is below 200, so x = 0; a centre of 500 gives 300. This
                // relies on the action layout's params holding pixel sizes.
                if (xCoord + (actionParams.width / 2) > size.x) {
                    xCoord = size.x - actionParams.width;
                } else if (xCoord < (actionParams.width / 2)) {
                    xCoord = 0;
                } else {
                    xCoord = xCoord - (actionParams.width / 2);
                }

                actionView.setX(xCoord);
                actionView.setY(yCoord);

                // The previous owner, which may be this same holder, loses its mark before this
                // row takes over the menu.
                EntityRowHolder entityRowHolder = (EntityRowHolder) actionView.getTag();

                if (entityRowHolder != null) {
                    int selectedIndex = entityRowHolder.selectedIndex;
                    ImageView selectedView = entityRowHolder.selectedView;

                    if (selectedIndex != -1) {
                        entityRowHolder.setItemSelected(false, selectedIndex, selectedView);
                    }
                }
                
                actionView.setVisibility(View.VISIBLE);

                // Ownership is recorded only after the old owner is cleared, so the tag always
                // names the row whose slot is marked.
                selectedIndex = slot;
                selectedView = focusImage;
                actionView.setTag(this);

                TextView titleView = docName;

                // Each menu area gets a listener bound to this row, slot, check view and item. The
                // local names differ from the activity fields they come from; shareMenu, for
                // example, is renameLayout.
                shareMenu.setOnClickListener(new ItemActionClickListener(this, slot,
                        focusImage, item, raldeVanActivity, tabHolder));

                String title;
                // Music items get the play title and icon; every other source gets open.
                if (item.source == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC) {
                    title = raldeVanActivity.getResources().getString(R.string.generic_play_str);
                } else {
                    title = raldeVanActivity.getResources().getString(R.string.generic_open_str);
                }

                // A failed drawable lookup is logged as an analytics event with code 29; the title
                // below is still set.
                try {
                    if (item.source == DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC) {
                        docIcon.setImageDrawable(ResourcesCompat.
                                getDrawable(raldeVanActivity.getResources(),
                                        R.drawable.ic_dela_generic_play_icon_clickable_color, null));
                    } else {
                        docIcon.setImageDrawable(ResourcesCompat.
                                getDrawable(raldeVanActivity.getResources(),
                                        R.drawable.dela_generic_document_open_icon, null));
                    }
                } catch (Exception e) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 29);
                }

                titleView.setText(title);

                openMenu.setOnClickListener(new ItemOpenClickListener(this, slot, focusImage,
                        item, raldeVanActivity));

                moreMenu.setOnClickListener(new RowShareClickListener(this, slot, focusImage,
                        item, raldeVanActivity));

                deleteMenu.setOnClickListener(new ItemSendWifiClickListener(this, slot, focusImage,
                        item, raldeVanActivity, tabHolder));

                wifiSendMenu.setOnClickListener(new ImageSelectClickListener(this, slot, focusImage,
                        item, raldeVanActivity));
            } else {
                // Closing hides the layout, drops the listeners for these four areas, and releases
                // ownership.
                raldeVanActivity.hideActionLayout();
                shareMenu.setOnClickListener(null);
                deleteMenu.setOnClickListener(null);
                wifiSendMenu.setOnClickListener(null);
                openMenu.setOnClickListener(null);
                selectedIndex = -1;
                selectedView = null;
                actionView.setTag(null);
            }
            // In the closing path itemSelected is false here, so the mark is cleared; in the
            // opening path it is shown.
            setItemSelected(itemSelected, slot, focusImage);
        }

        /**
         * Binds each of the three slots in turn: touch listener, click and long-click listeners,
         * selection marks, thumbnail, name and date. An empty slot is cleared instead. Slots 2 and
         * 3 repeat the slot 1 steps, except that slot 3 rewrites a group item's label with a count
         * first. dela stays null when nearbyDocList is null and is then passed to the listeners
         * and the date formatter.
         */
        public final void bindImageRows(TabHolder tabHolder, RaldeVanDocList nearbyDocList,
                                        RaldeVanMenu shareMenu, CategorySettings settings) {
            RaldeVan dela = null;

            if (nearbyDocList != null) {
                dela = nearbyDocList.getRaldeVanActivity();
            }

            // For non-group items this menu state, not the settings, decides which thumbnail size
            // bindThumbnail uses.
            boolean hideTextLabel = false;

            if (shareMenu != null) {
                hideTextLabel = shareMenu.isAnyOptionOff();
            }

            boolean hideSize = true;
            boolean hideDate = true;
            boolean hideName = true;

            if (settings != null) {
                hideSize = settings.sizeHidden;
                hideDate = settings.dateHidden;
                hideName = settings.nameHidden;
            }

            if (tabHolder != null) {

                // The touch listener is set even for an empty slot; its null item makes a
                // touch-down hide the action layout.
                TransferFile slot1 = tabHolder.getSlot(1);
                View.OnTouchListener onTouchListener1 = createTouchListener(slot1, adapter, tabHolder,
                        1, image1Outline, selected1, dela);
                image1Touch.setOnTouchListener(onTouchListener1);

                if (slot1 != null) {
                    final View.OnClickListener onClickListener1 = createClickListener(slot1,
                            adapter, tabHolder, 1, image1Selected, image1Outline);
                    final View.OnLongClickListener onLongClickListener1 = createLongClickListener(slot1,
                            adapter, tabHolder, 1, image1Selected, image1Outline);

                    image1Large.setOnLongClickListener(onLongClickListener1);
                    image1Small.setOnLongClickListener(onLongClickListener1);
                    entityName1.setOnLongClickListener(onLongClickListener1);
                    entityName1.setOnClickListener(onClickListener1);
                    image1Large.setOnClickListener(onClickListener1);
                    image1Small.setOnClickListener(onClickListener1);

                    // GONE here, unlike the INVISIBLE the constructor set, so hidden marks take no
                    // space once bound.
                    if (slot1.selected) {
                        image1Selected.setVisibility(View.VISIBLE);
                        image1Outline.setVisibility(View.VISIBLE);
                    } else {
                        image1Selected.setVisibility(View.GONE);
                        image1Outline.setVisibility(View.GONE);
                    }

                    // Group items always use the small image.
                    if (FileUtils.isGroupItem(slot1)) {
                        bindThumbnail(slot1, true, image1Large, image1Small);
                    } else {
                        bindThumbnail(slot1, hideTextLabel, image1Large, image1Small);
                    }

                    /*In case of group item, supply the item and get the item name to display. */
                    if (FileUtils.isGroupItem(slot1)) {
                        // Group items get a label built with both hide flags false and their own
                        // style, and no date.
                        entityName1.setVisibility(View.VISIBLE);
                        String itemLabel = FileUtils.describeEntity(slot1, false, false);
                        entityName1.setText(itemLabel);
                        TextViewUtils.applyStyle(entityName1, false, true, false);
                        entityDate1.setText(null);
                        entityDate1.setVisibility(View.INVISIBLE);
                    } else {
                        // A label is built only when size or name is shown; describeEntity gets
                        // both flags to choose what goes into it.
                        if (!(hideSize && hideName)) {
                            String label = FileUtils.describeEntity(slot1, hideSize, hideName);
                            entityName1.setText(label);
                            TextViewUtils.applyStyle(entityName1, true,
                                    false, false);
                            if (entityName1.getVisibility() != View.VISIBLE) {
                                entityName1.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (entityName1.getVisibility() == View.VISIBLE) {
                                entityName1.setVisibility(View.INVISIBLE);
                            }
                        }

                        // The date comes from the item's dateAdded, formatted with the activity,
                        // which may be null here.
                        if (!hideDate) {
                            java.lang.String date = DateUtils.formatDateTime(slot1.dateAdded, dela);
                            entityDate1.setText(date);
                            entityDate1.setVisibility(View.VISIBLE);
                        } else {
                            if (entityDate1.getVisibility() == View.VISIBLE) {
                                entityDate1.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // The locked flag is used once: it is cleared before posting, so a later bind
                    // does not post the delayed touch task again. The task runs 500 ms later on
                    // this slot's touch view.
                    if (slot1.locked) {
                        slot1.locked = false;
                        image1Touch.postDelayed(new TouchSimulationTask(this,
                                image1Touch, slot1), 500);
                    }
                } else {
                    // An empty slot drops its images, marks, text and click listeners, so taps on
                    // it do nothing.
                    image1Large.setImageDrawable(null);
                    image1Small.setImageDrawable(null);
                    image1Selected.setVisibility(View.GONE);
                    image1Outline.setVisibility(View.GONE);

                    entityName1.setText(null);
                    entityDate1.setText(null);

                    image1Large.setOnLongClickListener(null);
                    image1Small.setOnLongClickListener(null);
                    entityName1.setOnLongClickListener(null);
                    entityName1.setOnClickListener(null);
                    image1Large.setOnClickListener(null);
                    image1Small.setOnClickListener(null);
                }

                // Slot 2 repeats the slot 1 steps with its own views.
                TransferFile slot2 = tabHolder.getSlot(2);
                View.OnTouchListener onTouchListener2 = createTouchListener(slot2, adapter, tabHolder,
                        2, image2Outline, selected2, dela);
                image2Touch.setOnTouchListener(onTouchListener2);

                if (slot2 != null) {
                    final View.OnClickListener onClickListener2 = createClickListener(slot2,
                            adapter, tabHolder, 2, image2Selected, image2Outline);
                    final View.OnLongClickListener onLongClickListener2 = createLongClickListener(slot2,
                            adapter, tabHolder, 2, image2Selected, image2Outline);

                    image2Large.setOnLongClickListener(onLongClickListener2);
                    image2Small.setOnLongClickListener(onLongClickListener2);
                    entityName2.setOnLongClickListener(onLongClickListener2);
                    entityName2.setOnClickListener(onClickListener2);
                    image2Large.setOnClickListener(onClickListener2);
                    image2Small.setOnClickListener(onClickListener2);

                    if (slot2.selected) {
                        image2Selected.setVisibility(View.VISIBLE);
                        image2Outline.setVisibility(View.VISIBLE);
                    } else {
                        image2Selected.setVisibility(View.GONE);
                        image2Outline.setVisibility(View.GONE);
                    }

                    if (FileUtils.isGroupItem(slot2)) {
                        bindThumbnail(slot2, true, image2Large, image2Small);
                    } else {
                        bindThumbnail(slot2, hideTextLabel, image2Large, image2Small);
                    }

                    /*In case of group item, supply the item and get the item name to display. */
                    if (FileUtils.isGroupItem(slot2)) {
                        entityName2.setVisibility(View.VISIBLE);
                        java.lang.String itemLabel = FileUtils.describeEntity(slot2, false, false);
                        entityName2.setText(itemLabel);
                        TextViewUtils.applyStyle(entityName2, false,
                                true, false);
                        entityDate2.setText(null);
                        entityDate2.setVisibility(View.INVISIBLE);
                    } else {
                        if (!(hideSize && hideName)) {
                            String label = FileUtils.describeEntity(slot2, hideSize, hideName);
                            entityName2.setText(label);
                            TextViewUtils.applyStyle(entityName2, true,
                                    false, false);
                            if (entityName2.getVisibility() != View.VISIBLE) {
                                entityName2.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (entityName2.getVisibility() == View.VISIBLE) {
                                entityName2.setVisibility(View.INVISIBLE);
                            }
                        }

                        if (!hideDate) {
                            String date = DateUtils.formatDateTime(slot2.dateAdded, dela);
                            entityDate2.setText(date);
                            entityDate2.setVisibility(View.VISIBLE);
                        } else {
                            if (entityDate2.getVisibility() == View.VISIBLE) {
                                entityDate2.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    if (slot2.locked) {
                        slot2.locked = false;
                        image2Touch.postDelayed(new TouchSimulationTask(this,
                                image2Touch, slot2), 500);
                    }
                } else {
                    image2Large.setImageDrawable(null);
                    image2Small.setImageDrawable(null);
                    image2Selected.setVisibility(View.GONE);
                    image2Outline.setVisibility(View.GONE);

                    entityName2.setText(null);
                    entityDate2.setText(null);

                    image2Large.setOnLongClickListener(null);
                    image2Small.setOnLongClickListener(null);
                    entityName2.setOnLongClickListener(null);
                    entityName2.setOnClickListener(null);
                    image2Large.setOnClickListener(null);
                    image2Small.setOnClickListener(null);
                }

                // Slot 3 repeats the slot 1 steps, except for group items, whose label gets a
                // count first.
                TransferFile slot3 = tabHolder.getSlot(3);
                View.OnTouchListener onTouchListener3 = createTouchListener(slot3, adapter, tabHolder,
                        3, image3Outline, selected3, dela);
                image3Touch.setOnTouchListener(onTouchListener3);

                if (slot3 != null) {
                    final View.OnClickListener onClickListener3 = createClickListener(slot3,
                            adapter, tabHolder, 3, image3Selected, image3Outline);
                    final View.OnLongClickListener onLongClickListener3 = createLongClickListener(slot3,
                            adapter, tabHolder, 3, image3Selected, image3Outline);

                    image3Large.setOnLongClickListener(onLongClickListener3);
                    image3Small.setOnLongClickListener(onLongClickListener3);
                    entityName3.setOnLongClickListener(onLongClickListener3);
                    entityName3.setOnClickListener(onClickListener3);
                    image3Large.setOnClickListener(onClickListener3);
                    image3Small.setOnClickListener(onClickListener3);

                    if (slot3.selected) {
                        image3Selected.setVisibility(View.VISIBLE);
                        image3Outline.setVisibility(View.VISIBLE);
                    } else {
                        image3Selected.setVisibility(View.GONE);
                        image3Outline.setVisibility(View.GONE);
                    }

                    if (FileUtils.isGroupItem(slot3)) {
                        bindThumbnail(slot3, true, image3Large, image3Small);
                    } else {
                        bindThumbnail(slot3, hideTextLabel, image3Large, image3Small);
                    }

                    /*In case of group item, supply the item and get the item name to display. */
                    if (FileUtils.isGroupItem(slot3)) {
                        // The count uses slot 1's group, so slot 1 must hold an item here. For
                        // example, 20 items with computeCount 7 gives 2 + 13 = 15 and the label
                        // "(15)"; when nothing is held back the count is 0. A null group leaves
                        // the name unchanged.
                        slot1 = tabHolder.getSlot(1);
                        FileGroupSet group = slot1.state;

                        if (group != null) {
                            int initSize = group.items.size();
                            int currSize = group.computeCount();

                            if (initSize > currSize) {
                                int nextSize = 2 + (initSize - currSize);
                                setShowAllLabel(slot3, nextSize);
                            } else {
                                setShowAllLabel(slot3, 0);
                            }
                        }

                        entityName3.setVisibility(View.VISIBLE);
                        // describeEntity runs after setShowAllLabel has rewritten slot3.name.
                        String itemLabel = FileUtils.describeEntity(slot3, false, false);
                        TextViewUtils.applyStyle(entityName3, false, true,
                                false);
                        entityName3.setText(itemLabel);
                        entityDate3.setText(null);
                        entityDate3.setVisibility(View.INVISIBLE);
                    } else {
                        if (!(hideSize && hideName)) {
                            String label = FileUtils.describeEntity(slot3, hideSize, hideName);
                            entityName3.setText(label);
                            TextViewUtils.applyStyle(entityName3, true,
                                    false, false);
                            if (entityName3.getVisibility() != View.VISIBLE) {
                                entityName3.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (entityName3.getVisibility() == View.VISIBLE) {
                                entityName3.setVisibility(View.INVISIBLE);
                            }
                        }

                        if (!hideDate) {
                            String date = DateUtils.formatDateTime(slot3.dateAdded, dela);
                            entityDate3.setText(date);
                            entityDate3.setVisibility(View.VISIBLE);
                        } else {
                            if (entityDate3.getVisibility() == View.VISIBLE) {
                                entityDate3.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    if (slot3.locked) {
                        slot3.locked = false;
                        image3Touch.postDelayed(new TouchSimulationTask(this,
                                image3Touch, slot3), 500);
                    }
                } else {
                    image3Large.setImageDrawable(null);
                    image3Small.setImageDrawable(null);
                    image3Selected.setVisibility(View.GONE);
                    image3Outline.setVisibility(View.GONE);

                    entityName3.setText(null);
                    entityDate3.setText(null);

                    image3Large.setOnLongClickListener(null);
                    image3Small.setOnLongClickListener(null);
                    entityName3.setOnLongClickListener(null);
                    entityName3.setOnClickListener(null);
                    image3Large.setOnClickListener(null);
                    image3Small.setOnClickListener(null);
                }
            } else {
                // Hides the whole image row without touching its listeners or images.
                imageRowContainer.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills the header with an expand or collapse button, the folder name, and either a
         * relative start time or a total size. A select-all checkbox appears only while the action
         * view is visible. Needs non-null selection and owner on the holder, and a non-null
         * docList.
         */
        public final void bindFolderRow(TabHolder tabHolder, RaldeVanDocList nearbyDocList) {
            if (tabHolder != null) {

                FileGroupSet group = tabHolder.selection;
                PageSnapshot snap = tabHolder.owner;

                TabClickListener expandTouchListener = new TabClickListener(this, tabHolder);

                boolean isSortListByDate = false;

                if (nearbyDocList != null) {
                    isSortListByDate = nearbyDocList.isSortByDate();
                }

                folderExpandContainer.setOnClickListener(expandTouchListener);
                // A loaded group shows the expand icon and any other group shows the collapse
                // icon.
                if (group.loaded) {
                    folderExpandButton.setImageResource(R.drawable.ic_dela_expand_button);
                } else {
                    folderExpandButton.setImageResource(R.drawable.ic_dela_collapse_button);
                }

                String itemName = FileUtils.getFileName(context, snap.name);

                // The ints are Typeface styles: 1 is bold and 3 is bold italic, which marks date
                // sorting.
                int style = 1;
                String info = null;

                if (isSortListByDate) {
                    style = 3;
                    long startTime = snap.startTime;

                    // A start time of 0 counts as unknown and shows empty text. Otherwise the age
                    // is passed in seconds; for example, 90,000 ms gives 90.
                    if (startTime != 0) {
                        long currTime = System.currentTimeMillis();
                        long elapsedTime = currTime - startTime;
                        info = DateUtils.formatRelativeTime(context, elapsedTime / 1000L);
                    } else {
                        info = "";
                    }
                } else {
                    // When not sorting by date, the folder's total byte count is shown.
                    long size = snap.sizeBytes;
                    info = FileUtils.formatSize(size, false);
                }

                folderName.setTypeface(null, style);
                folderSize.setTypeface(null, style);
                folderName.setText(itemName);
                folderSize.setText(info);

                boolean actionModeOn = docList.getRaldeVanActivity().isActionViewVisible();

                if (actionModeOn) {
                    SelectAllClickListener selectAllListener = new SelectAllClickListener(this, tabHolder);
                    folderSelectedContainer.setOnClickListener(selectAllListener);
                    folderSelectedIcon.setVisibility(View.VISIBLE);
                    // The collapsed flag decides whether the checkbox shows as checked.
                    if (group.collapsed) {
                        folderSelectedIcon.
                                setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
                    } else {
                        folderSelectedIcon.
                                setImageResource(R.drawable.ic_dela_checkbox_square_dark_text_color);
                    }
                } else {
                    folderSelectedContainer.setOnClickListener(null);
                    folderSelectedIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no holder the row is hidden and select-all is disabled; the expand button
                // keeps any listener set earlier.
                folderSelectedContainer.setOnClickListener(null);
                folderSelectedIcon.setVisibility(View.INVISIBLE);
                folderRowContainer.setVisibility(View.INVISIBLE);
            }
        }
    }
