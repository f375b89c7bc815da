/*
 * Backs a contacts grid view from a sparse map of launcher entities keyed by slot position.
 * setItems and onItemsMoved replace the whole map through setItems3 and then post a notify
 * runnable to the UI thread. getCount, getItem and getView read whatever map is current. The count
 * is padded to full rows so trailing cells bind empty placeholders, and each cell view keeps its
 * EntityItemView holder in its tag.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.browser.ItemChangeListener;
import app.browser.HomeUtils;
import app.data.ColumnValues;
import app.ui2.DragController;
import app.util2.Analytics;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ContactsGridAdapter extends BaseAdapter implements ItemChangeListener {

    public DragController listener;

    /**
     * Keys are list indexes of non-null items, so gaps are possible; readers size the grid by the
     * highest key, not by size().
     */
    public ConcurrentHashMap<Integer, LauncherEntity> entries = new ConcurrentHashMap<>();

    public ContactsGridAdapter(DragController listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Returns the slot count (highest index plus one) rounded up to a whole number of rows.
        // Example: 7 slots with 3 columns gives 9 cells. A column setting of zero would throw on
        // the modulo.
        int num = 0;
        // The column setting is read on every call, so a changed setting takes effect at the next
        // layout pass.
        int columnsForPage = HomeUtils.getColumnCountSetting(ColumnValues.PageType.Contacts);
        if (entries != null) {
            // An empty map gives a slot count of zero, so the grid then shows no cells at all.
            num = slotCount(entries);
            int rem = num % columnsForPage;
            if (rem == 0)
                num /= columnsForPage;
            else
                num = (num / columnsForPage) + 1;
            num *= columnsForPage;
        }

        return num;
    }

    @Override
    public LauncherEntity getItem(int position) {
        if (entries == null)
            return null;
        // Positions past the last slot and gaps inside it both return null.
        return position < slotCount(entries) ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        EntityItemView viewHolder = null;
        ColumnValues.PageType pageType = ColumnValues.PageType.Contacts;
        DelaMain activity = HomeScreenManager.activity;
        if (convertView == null) {
            // No view holder for recycling
            FirebaseAnalytics analytics = Analytics.analytics;
            view = LayoutInflater.from(activity).inflate(R.layout.item_dela_launcher_entity, parent, false);

            viewHolder = new EntityItemView(view, pageType, null, 4, activity, true, true, 4, true, 2, false, false, 3, false, null);
            view.setTag(viewHolder);
            // state records the position the holder is bound to; a recycled holder gets the new
            // position before binding.
            viewHolder.state = position;
        } else {
            // Recycle the view holder
            viewHolder = (EntityItemView) convertView.getTag();
            if (viewHolder != null) {
                if (position != viewHolder.state)
                    viewHolder.state = position;
            } else {
                viewHolder = new EntityItemView(view, pageType, null, 4, activity, true, true, 4, true, 2, false, false, 3, false, null);
                view.setTag(viewHolder);
                viewHolder.state = position;
            }
        }

        // Set the item view data
        if (entries != null && position < slotCount(entries)) {
            LauncherEntity entry = null;
            // Reads the map under its lock; the whole map is swapped in setItems3, so the slot
            // check above can refer to an older map.
            synchronized (entries) {
                entry = entries.get(position);
            }
            // entry is null when the slot is a gap in the map, so bind gets the same null as a
            // placeholder cell.
            viewHolder.bind(entry, null, position);
        } else {
            // Placeholder item is needed to fill the row
            viewHolder.bind(null, null, position);
        }
        return view;
    }

    /**
     * Returns the highest key plus one, or 0 for an empty map since max starts at -1. Example:
     * keys 0 and 2 give 3, with slot 1 empty.
     */
    private static int slotCount(ConcurrentHashMap<Integer, LauncherEntity> map) {
        int max = -1;
        for (Integer key : map.keySet()) {
            if (key > max)
                max = key;
        }
        return max + 1;
    }

    @Override
    public void onItemsUpdated(HashMap<Integer, LauncherEntity> updatedItems) {
    }

    @Override
    public void onItemsMoved(ArrayList<LauncherEntity> items,
                             HashMap<Integer, LauncherEntity> updatedItems,
                             HashMap<Integer, LauncherEntity> removedItems) {

        // The new map is in place before the notify runnable is posted, so the UI thread redraws
        // from the updated items.
        setItems3(items);

        DelaMain activity = HomeScreenManager.activity;
        if (activity != null)
            activity.runOnUiThread(new ContactsGridNotifyRunnable(this, 0));
    }

    @Override
    public void onItemsRemoved(HashMap<Integer, LauncherEntity> removedItems) {
    }

    @Override
    public void setItems(ArrayList<LauncherEntity> items) {
        this.setItems3(items);
        DelaMain activity = HomeScreenManager.activity;
        if (activity != null)
            activity.runOnUiThread(new ContactsGridNotifyRunnable(this, 1));
    }

    public final void setItems3(ArrayList<LauncherEntity> entities) {
        // Index the non-null items by their position
        ConcurrentHashMap<Integer, LauncherEntity> itemMap = new ConcurrentHashMap<>();
        if (entities != null && entities.size() > 0) {
            for (int index = 0; index < entities.size(); index++) {
                LauncherEntity entry = null;
                // A failing get leaves entry null, so that index becomes a gap instead of aborting
                // the whole update.
                try {
                    entry = entities.get(index);
                } catch (Exception e) {}

                // Null items are skipped but keep their index: a list of a, null, b maps to keys 0
                // and 2, a slot count of 3.
                if (entry != null)
                    itemMap.put(index, entry);
            }
        }
        // A fresh map is assigned instead of mutating the current one, so a reader still holding
        // the old map sees a complete snapshot.
        this.entries = itemMap;
    }
}
