/*
 * Adapts the shared HomeScreenManager.dockSlots map to a grid whose rows run in reverse key order.
 * The map keys slot indexes to entities, with null or empty entries for free slots. reload sizes a
 * page from the screen and pads the map through ensureCapacity, and getItem and getView read it
 * through toGridPosition. placeItem, swapItems and removeItem edit the map, persist changed
 * entities through ActionState.refreshAsync, and call compactPages to trim trailing free slots.
 * HomeScreenManager change callbacks post AdapterRefreshTask runs to the UI thread. The map can be
 * replaced, so methods re-read HomeScreenManager.dockSlots instead of keeping it.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.ItemChangeListener;
import app.browser.ActionState;
import app.browser.EntityDragListener;
import app.util2.ViewUtils;
import app.util2.WallpaperUtils;
import app.ui2.AppPrefs;
import app.ui2.DragController;
import app.ui2.DragTarget;
import app.ui2.FolderEntityListener;
import app.data.ColumnValues.PageType;

public class EntityGridAdapter extends BaseAdapter implements ItemChangeListener {
    /**
     * Parent from the last getView call, reused by placeItem to build a view when a new page is
     * added.
     */
    public ViewGroup parentView;
    /**
     * Holds slots per page, columns times rows, not the column count; set by reload.
     */
    public int columnCount;
    public EntityDragListener selectionListener;
    /**
     * Static, so it is shared by all instances and replaced by each constructor; maps an adapter
     * position to the view last bound there, which placeItem uses as the destination view.
     */
    public static HashMap<Integer, View> viewCache;
    public DragController pageSource;

    /**
     * Registers with HomeScreenManager only when the flag is set, so item callbacks reach this
     * adapter only then; the page is always sized once through reload.
     */
    public EntityGridAdapter(boolean addHomeScreenFlag) {
        DelaMain activity =  HomeScreenManager.activity;
        viewCache = new HashMap<>();

        if(addHomeScreenFlag) {
            HomeScreenManager.getInstance().addListener(activity, this);
        }
        reload();
    }

    /**
     * Sizes one page for the current screen (again after a layout change) and redraws the grid.
     */
    public void reload() {
        DelaMain activity =  HomeScreenManager.activity;
        AppPrefs launcherSettings = (activity != null) ? activity.getLauncherSettings() : null;
        // Four columns when there is no activity or settings.
        int columnCount = 4;
        // four rows when the screen cannot be measured
        int rowCount = 4;
        if(activity != null && launcherSettings != null) {
            boolean isHidden = HomeUtils.isSearchBoxHidden(activity);
            columnCount = launcherSettings.homeColumns;
            int headerHeight = HomeUtils.getHomeHeaderHeight(activity, true);
            int bottomSpace = activity.getResources().getDimensionPixelOffset(R.dimen.delamain_page_gap_from_bottom) + activity.getResources().getDimensionPixelOffset(R.dimen.delamain_pager_button_height);
            int itemSize = HomeUtils.getScreenUnit(activity, columnCount);
            ViewUtils.applyItemSize(activity.getResources().getDimensionPixelOffset(R.dimen.dela_launcher_entity_item_min_height), activity);
            int statusBarHeight = WallpaperUtils.getStatusBarHeight(activity);
            int entityGridMinGap = activity.getResources().getDimensionPixelOffset(R.dimen.delamain_fragment_entitygrid_min_gap_size);
            final int viewPortHeight = WallpaperUtils.getContentHeight(activity);
            ViewUtils.applyItemSize(itemSize, activity);
            int gap = 0;
            // Rows are the height left after the header (skipped when the search box is hidden),
            // the bottom gap plus pager button, and the status bar, divided by one item size and
            // floored. For example 1920 px content, a 200 px header, 150 px bottom space, a 60 px
            // status bar and 300 px items give (1920 - 410) / 300 = 5 rows.
            int occupiedHeight = (isHidden ? 0 : headerHeight) + bottomSpace + statusBarHeight + gap;
            int rows_per_screen = (viewPortHeight - occupiedHeight) / itemSize;
            // At least one row, even when no item fits.
            rowCount = (rows_per_screen < 1) ? 1 : rows_per_screen;
        }
        // With 4 columns and 5 rows a page holds 20 slots, and the map is padded with empty
        // entries until it has at least 20 keys.
        this.columnCount = columnCount * rowCount;
        ensureCapacity(this.columnCount);
        notifyDataSetChanged();
    }

    @Override
    public void onItemsUpdated(HashMap<Integer, LauncherEntity> shareItems) {
        // A null map is ignored; runOnUiThread puts the refresh on the UI thread whichever thread
        // calls back, and nothing is posted without an activity.
        if(shareItems == null) {
           return;
        } else {
            int count = shareItems.size();
        }
        Activity activity = HomeScreenManager.activity;
        if(activity != null) {
            activity.runOnUiThread(new AdapterRefreshTask(this, 1));
        }
    }


    @Override
    public void setItems(ArrayList<LauncherEntity> items)  {
    }

    @Override
    public void onItemsMoved(ArrayList<LauncherEntity> movedItems, HashMap<Integer, LauncherEntity> source, HashMap<Integer, LauncherEntity> destination) {
        if(source != null) {
            int count = source.size();
        }
        // Posts a refresh task with index 0 instead of the 1 used by onItemsUpdated; skipped when
        // there is no activity.
        Activity activity = HomeScreenManager.activity;
        if(activity != null) {
            activity.runOnUiThread(new AdapterRefreshTask(this, 0));
        }
    }

    @Override
    public void onItemsRemoved(HashMap<Integer, LauncherEntity> removedItems) {
    }


    @Override
    public int getCount() {
        // Zero when the map is null; otherwise the map size as rounded by
        // HomeScreenManager.roundToColumns.
        HashMap<Integer, LauncherEntity> items = HomeScreenManager.dockSlots;
        if(items == null) {
            return 0;
        }
        int count = HomeScreenManager.roundToColumns(items.size());
        return count;
    }


    @Override
    public LauncherEntity getItem(int position) {
        HashMap<Integer, LauncherEntity> shareItems = HomeScreenManager.dockSlots;
        if(shareItems == null) {
            return null;
        }
        // The adapter position becomes a map key with rows reversed; keys at or past the map size,
        // and free slots, give null.
        int converted_pos = toGridPosition(position);
        LauncherEntity displayItem = (converted_pos < shareItems.size()) ? shareItems.get(converted_pos) : null;
        return displayItem;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View theView, ViewGroup parent) {
        parentView = parent;
        PageType pageType = PageType.Home;

        // re-use an old view, or inflate a new one
        EntityItemView itemView;
        if (theView == null) {
            DelaMain activity = HomeScreenManager.activity;
            theView = LayoutInflater.from(activity).inflate(R.layout.item_dela_launcher_entity, parent, false);
            itemView = new EntityItemView(theView, pageType, selectionListener, 1, activity, true, true, 4, true, 2, false, false,3, false, null);
            theView.setTag(itemView);
            itemView.state = position;
        } else {
            itemView = (EntityItemView) theView.getTag();
            if (itemView != null) {
                // state holds the adapter position the view shows now; swapItems also rewrites it
                // when entries move.
                if (position != itemView.state) {
                    itemView.state = position;
                }
            } else {
                // A recycled view without a tag gets a new EntityItemView, as if freshly inflated.
                DelaMain activity = HomeScreenManager.activity;
                itemView = new EntityItemView(theView, pageType, selectionListener, 1, activity, true, true, 4, true,2, false, false,3, false, null);
                theView.setTag(itemView);
                itemView.state = position;
            }
        }
        int displayPosition = toGridPosition(position);

        // Unlike getCount and getItem there is no null check here, so dockSlots must be set before
        // the grid is drawn.
        HashMap<Integer, LauncherEntity>  dockItems = HomeScreenManager.dockSlots;
        int dockSize = dockItems.size();

        // bind the AppEntity obj to the view
        LauncherEntity displayItem = (displayPosition < dockSize) ? dockItems.get(displayPosition) : null;
        // A layout type is looked up only for entities with a labelledEntry; otherwise bind gets
        // null.
        FolderEntityListener lst = ((displayItem != null) && (displayItem.labelledEntry != null)) ? HomeUtils.getEntityLayoutType(displayItem) : null;
        itemView.bind(displayItem, lst, position);
        // Recorded by position so placeItem can find the view of a free slot.
        viewCache.put(position, theView);

        return theView;
    }

    /**
     * Same row reversal as toGridPosition, which is its own inverse; placeItem uses it to turn a
     * dockIndex key back into an adapter position. For 8 slots in rows of 4 (the home column
     * setting), 1 maps to (2 - 0 - 1) * 4 + 1 = 5 and 5 maps back to 1. Positions at or past
     * getCount give 0 rather than themselves.
     */
    public int toDisplayPosition(int position) {
       int displayPosition = 0;
       int count = getCount();
        int columnCount = HomeUtils.getColumnCountSetting(PageType.Home);
        int row_count = count / columnCount;
        int row_index = (position / columnCount);
        if(position < count ) {
            displayPosition = (row_count - row_index - 1) * columnCount + (position - (row_index * columnCount));
        }
        return displayPosition;
    }

    /**
     * Adapter row 0 shows the last row of keys. With getCount 8 and 4 columns, position 2 is in
     * row 0 and becomes (2 - 0 - 1) * 4 + 2 = 6. Positions in rows past the last whole row come
     * back unchanged.
     */
    public int toGridPosition(int position) {
        int displayPosition = position;
        int count = getCount();
        int colCount_orderedFromStart = HomeUtils.getColumnCountSetting(PageType.Home);
        int rowCount_orderedFromStart = count / colCount_orderedFromStart;
        int rowIndex = (position / colCount_orderedFromStart);
        if(rowCount_orderedFromStart > rowIndex) {
            displayPosition = (rowCount_orderedFromStart - rowIndex - 1) * colCount_orderedFromStart + (position - (rowIndex * colCount_orderedFromStart));
        }
        return displayPosition;
    }

    /**
     * Takes a map key, not an adapter position, since there is no toGridPosition here. An entity
     * found there is unpinned with dockIndex 0 and persisted; the key is then set to null even
     * when it held nothing, and compactPages may drop trailing free rows.
     */
    public void removeItem(int position) {
        LauncherEntity deleteItem = HomeScreenManager.dockSlots.get(position);
        if(deleteItem != null) {
            DelaMain activity = HomeScreenManager.activity;
            ArrayList<LauncherEntity> updatedList = new ArrayList<>();
            deleteItem.pinned = false;
            deleteItem.dockIndex = 0;
            updatedList.add(deleteItem);
            ActionState.refreshAsync(activity, updatedList);
            notifyDataSetChanged();
        }
        HomeScreenManager.dockSlots.put(position, null);
        compactPages();
    }


    public void placeItem(int pos, LauncherEntity item, DragTarget src, View srcView) {
        int gridPos = toGridPosition(pos);
        HomeScreenManager resumeProfileManager = HomeScreenManager.getInstance();
        HashMap<Integer, LauncherEntity> dockItems = HomeScreenManager.dockSlots;
        LauncherEntity dest_item = dockItems.get(gridPos);
        View destView = null;

        boolean isNullDestItem = resumeProfileManager.isEmptySlot(dest_item);
        ArrayList<LauncherEntity> updatedList = new ArrayList<>();
        DelaMain activity = HomeScreenManager.activity;

        if(item != null) {
            // An item that counts as an empty slot is treated like null, so nothing is placed.
            if (resumeProfileManager.isEmptySlot(item)) {
                item = null;
            }
        }
        if(item == null) {
            return;
        }
        if(dest_item != null) {
            isNullDestItem = resumeProfileManager.isEmptySlot(dest_item);
        }

        // Only a pinned item dragged with both a source target and a view is swapped; its
        // dockIndex is a map key, so toDisplayPosition turns it back into the adapter position
        // that swapItems expects.
        if((item.pinned == true) && (src != null) && (srcView != null)) {
            // the item is already docked: swap it with the destination slot
            int srcGridPos = toDisplayPosition(item.dockIndex);
            swapItems(srcGridPos, src.view, pos, srcView);
            return;
        } else if(isNullDestItem == false) {

            // destination slot is occupied: look for the last free slot
            int availableGridPos = 0;
            boolean slotFound = false;
            int slot;
            // Scans adapter positions from the end, so the free slot at the highest adapter
            // position is chosen; availableGridPos stays 0 when none is free.
            for(slot = getCount() - 1; slot >= 0; --slot) {
                LauncherEntity tempItem = getItem(slot);
                if((tempItem == null) || (resumeProfileManager.isEmptySlot(tempItem))) {
                    availableGridPos = slot;
                    slotFound = true;
                    destView = viewCache.get(slot);
                    break;
                }
            }
            if(!slotFound) {
                // add a new page
                dockItems.put(getCount(), null);
                HashMap<Integer, LauncherEntity> newMap  = new HashMap<>();
                int count = HomeScreenManager.roundToColumns(dockItems.size());

                for (int i = 0; i < count; i++) {
                    newMap.put(i, null);
                }
                for(int i = 0; i < dockItems.size(); ++i) {
                    newMap.put(i, dockItems.get(i));
                }
                HomeScreenManager.getInstance().dockSlots = newMap;
                // Builds a fresh view for position 0 as the destination view; this needs
                // parentView from an earlier getView.
                destView = getView(0, null, parentView);
                // The destination is shifted by one row, following the column setting, after the
                // new row is added.
                pos = pos + HomeUtils.getColumnCountSetting(PageType.Home);
                dockItems = newMap;
            }
            // Moves the occupant of the requested slot into the free slot, so that the requested
            // slot can take the item.
            swapItems(pos, srcView, availableGridPos, destView);
            // swapItems can replace dockSlots through compactPages, so the map and the destination
            // entry are read again before placing.
            dockItems = HomeScreenManager.dockSlots;
            ensureCapacity(HomeScreenManager.roundToColumns(gridPos + 1));
            dest_item = dockItems.get(gridPos);
            isNullDestItem = resumeProfileManager.isEmptySlot(dest_item);
        }
        // Places the item only if its slot is now free, recording the key as dockIndex and marking
        // it pinned; otherwise updatedList stays empty, but refreshAsync and notifyDataSetChanged
        // still run.
        if(isNullDestItem == true) {
            dockItems.put(gridPos, item);
            item.dockIndex = gridPos;
            item.pinned = true;
            updatedList.add(item);
        }
        ActionState.refreshAsync(activity, updatedList);
        notifyDataSetChanged();
    }

    /**
     * Takes adapter positions, converts both to keys and exchanges the two entries, setting
     * dockIndex on each non-null entity and giving each tagged view the other position as its
     * state. For getCount 8 in rows of 4, swapping positions 0 and 5 exchanges keys 4 and 1. Only
     * non-empty entities are persisted, and the refresh and redraw are skipped when both entries
     * were empty.
     */
    public void swapItems(int position1, View item1, int position2, View item2) {
        int converted_pos1 = toGridPosition(position1);
        int converted_pos2 = toGridPosition(position2);

        HashMap<Integer, LauncherEntity>  dockItems = HomeScreenManager.dockSlots;
        if(converted_pos2 > dockItems.size()) {
            HomeScreenManager.roundToColumns(converted_pos2);
            ensureCapacity(converted_pos2);
        }
        LauncherEntity o1 = dockItems.get(converted_pos2);
        LauncherEntity o2 = dockItems.get(converted_pos1);

        EntityItemView v1 = ((Object) item2 instanceof EntityItemView) ? (EntityItemView)item2.getTag() : null;
        EntityItemView v2 =  ((Object) item1 instanceof EntityItemView) ? (EntityItemView)item1.getTag() : null;

        dockItems.put(converted_pos2, o2);
        dockItems.put(converted_pos1, o1);
        if(o2 != null) {
            o2.dockIndex = converted_pos2;
        }
        if(o1 != null) {
            o1.dockIndex = converted_pos1;
        }

        ArrayList<LauncherEntity> updatedList = new ArrayList<>();
        HomeScreenManager profileManager = HomeScreenManager.getInstance();
        DelaMain activity = HomeScreenManager.activity;
        if((o2 != null)  &&  (!profileManager.isEmptySlot(o2))) {
            updatedList.add(o2);
        }
        if((o1 != null)  &&  (!profileManager.isEmptySlot(o1))) {
            updatedList.add(o1);
        }
        if(v1 != null) {
            v1.state = position1;
        }
        if(v2 != null) {
            v2.state = position2;
        }
        // Runs before persistence, so trimming can replace dockSlots while the moved entities keep
        // the dockIndex values set above.
        compactPages();

        if(updatedList.size() > 0) {
            ActionState.refreshAsync(activity, updatedList);
            notifyDataSetChanged();
        }
    }
    /**
     * Walks keys down from getCount - 1 to the last non-empty slot, since the keys above it are
     * trailing free slots. When the rounded size of the used part is below getCount, the map is
     * rebuilt with only the keys below that size. For example, with getCount 12 and key 5 the last
     * one in use, roundToColumns(6) decides the new size, and nothing changes unless it is below
     * 12.
     */
    public void compactPages() {
        HomeScreenManager resumeProfileManager = HomeScreenManager.getInstance();
        HashMap<Integer, LauncherEntity>  dockItems = HomeScreenManager.dockSlots;
        int count = getCount();
        int lastdockIndex = count - 1;

        int index = lastdockIndex;
        LauncherEntity to_item;
        while(index >= 0) {
            to_item = dockItems.get(index);
            if(!resumeProfileManager.isEmptySlot(to_item)) {
                break;
            }
            index--;
        }
        if(index < lastdockIndex) {
            int newDockMaxIndex = index + 1;
            int newDockSize = HomeScreenManager.roundToColumns(newDockMaxIndex);
            if(newDockSize < count) {
                HashMap<Integer, LauncherEntity>  newDockMapping  = new HashMap<>();
                for (int i = 0; i < newDockSize; i++) {
                    newDockMapping.put(i, null);
                }
                for(int i = 0; i < newDockSize; ++i) {
                    newDockMapping.put(i, dockItems.get(i));
                }
                HomeScreenManager.getInstance().dockSlots = newDockMapping;
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Appends null entries for keys from the current size up to size - 1 and never shrinks the
     * map; keys must run from 0 without gaps, since the map size is used as the first new key.
     */
    public void ensureCapacity(int size) {
        HashMap<Integer, LauncherEntity> map = HomeScreenManager.dockSlots;
        int mapSize = map.size();
        if(size > mapSize) {
            for(int i = mapSize; i < size; ++i) {
                map.put(i,null);
            }
        }
    }
}
