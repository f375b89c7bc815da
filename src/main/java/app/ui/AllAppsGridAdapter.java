/*
 * Backs the all-apps grid with launcher entities held in a position-keyed map, and pads the grid
 * to whole rows. When registered with HomeScreenManager, its setItems and onItemsMoved callbacks
 * drive the refresh. With an all-apps query, setItems loads search results through setItems2;
 * without one, it hands the refresh to AllAppsFragment. Either way it then posts a
 * DiscoveryCallback to the UI thread. setItems2 replaces the map in one assignment and asks the
 * fragment to refresh, after which getView binds one EntityItemView per cell.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.browser.LauncherEntity;
import app.browser.EntityDragListener;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.ItemChangeListener;
import app.data.ColumnValues;
import app.ui2.AllAppsFragment;
import app.ui2.DragController;

public class AllAppsGridAdapter extends BaseAdapter implements ItemChangeListener
{
    public final EntityDragListener selector;

    public DragController host;

    /**
     * Keys run from 0 to size minus 1 in list order, as setItems2 builds them, so any position
     * below size() has an entry.
     */
    public HashMap<Integer, LauncherEntity> itemsByPosition = new HashMap<>();

    /**
     * When register is true, this adapter is added as a listener on the HomeScreenManager
     * singleton, together with its current activity.
     */
    public AllAppsGridAdapter(DragController hst, EntityDragListener sel, boolean register)
    {
        host = hst;
        selector = null;

        if (register)
        {
            HomeScreenManager.getInstance().addListener(HomeScreenManager.activity, this);
        }
    }

    @Override
    public int getCount()
    {
        // The column count comes from the all-apps page setting, so a settings change alters the
        // cell count on the next call.
        int cols = HomeUtils.getColumnCountSetting(ColumnValues.PageType.AllApps);

        // Rounds the item count up to a full multiple of the column count. Example: 10 items and 4
        // columns give 10 % 4 = 2, so rows is 10 / 4 + 1 = 3 and the count is 12, leaving cells 10
        // and 11 blank.
        int rows = (itemsByPosition.size() % cols == 0) ? (itemsByPosition.size() / cols) : (itemsByPosition.size() / cols + 1);

        return (rows * cols);
    }

    @Override
    public LauncherEntity getItem(int position)
    {
        if (itemsByPosition == null)
        {
            return null;
        }

        // Positions in the padding after the last entity return null, and getView binds them as
        // empty cells.
        return ((position < itemsByPosition.size()) ? itemsByPosition.get(position) : null);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        View view = convertView;

        ColumnValues.PageType pt = ColumnValues.PageType.AllApps;

        EntityItemView v;

        DelaMain ac = HomeScreenManager.activity;

        // A fresh view gets a new EntityItemView stored as its tag, so later recycling can reuse
        // it instead of building another.
        if (view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(ac);

            view = inflater.inflate(R.layout.item_dela_launcher_entity, viewGroup, false);

            v = new EntityItemView(view, pt, selector, 3, ac, true, true, 4, true, 2, false, false, 3, false, null);

            view.setTag(v);

            v.state = i;
        }
        else
        {
            // A recycled view carries its EntityItemView in the tag, and state is moved to the
            // position the view now shows.
            v = (EntityItemView) convertView.getTag();

            if (v != null)
            {
                if (i != v.state)
                {
                    v.state = i;
                }
            }
            else
            {
                // A recycled view without a tag is wrapped in a new EntityItemView with the same
                // arguments as a fresh one and then tagged, so both paths leave a tagged view.
                v = new EntityItemView(convertView, pt, selector, 3, ac, true, true, 4, true, 2, false, false, 3, false, null);

                view = convertView;

                view.setTag(v);

                v.state = i;
            }
        }

        // Uses the same bound check as getItem: padding cells bind a null entity, so a reused view
        // is reset rather than keeping its old entity.
        app.browser.LauncherEntity item = (i < itemsByPosition.size()) ? itemsByPosition.get(i) : null;

        v.bind(item, null, i);

        return view;
    }

    @Override
    public void onItemsUpdated(HashMap<Integer, LauncherEntity> benches)
    {

    }

    @Override
    public void onItemsRemoved(HashMap<Integer, LauncherEntity> benches)
    {

    }

    @Override
    public void setItems(ArrayList<LauncherEntity> list)
    {
        HomeScreenManager m = HomeScreenManager.getInstance();

        if (m != null)
        {
            // The query is the third entry of the activity's pages queryStrings. The length check
            // yields null for arrays of two or fewer entries, which counts as no query.
            String q = null;

            DelaMain ac = HomeScreenManager.activity;

            if (ac != null)
            {
                DelaPages p = ac.pages;

                if (p != null)
                {
                    int sz = p.queryStrings.length;

                    q = sz > 2 ? p.queryStrings[2] : null;
                }
            }

            // TextUtils.isEmpty treats null and "" alike. A real query shows HomeScreenManager's
            // search results for it, loaded through setItems2.
            if (!TextUtils.isEmpty(q))
            {
                ArrayList<LauncherEntity> apps = m.search(q, false);

                setItems2(apps);
            }
            else
            {
                if (ac != null)
                {
                    AllAppsFragment f = ac.getAllAppsPage();

                    if (f != null)
                    {
                        // Without a query the fragment refreshes itself. When the all-apps page's
                        // selectedIndex is 0 it only updates its empty state; otherwise it reloads
                        // its apps with false.
                        if (HomeScreenManager.allAppsPage.selectedIndex == 0)
                        {
                            f.updateEmptyState();
                        }
                        else
                        {
                            f.reloadApps(false);
                        }
                    }
                }
            }

            // Runs after either branch. It posts code 0 to the UI thread, while onItemsMoved posts
            // code 1.
            if (ac != null)
            {
                ac.runOnUiThread(new DiscoveryCallback(this, 0));
            }
        }
    }

    @Override
    public void onItemsMoved(ArrayList<LauncherEntity> added, HashMap<Integer, LauncherEntity> benches, HashMap<Integer, LauncherEntity> moved)
    {
        // Only posts a DiscoveryCallback with code 1 on the UI thread; when no activity is set,
        // nothing happens.
        Activity a = HomeScreenManager.activity;

        if (a != null)
        {
            a.runOnUiThread(new DiscoveryCallback(this, 1));
        }
    }

    public void setItems2(ArrayList<LauncherEntity> _items)
    {
        // A null list is ignored: the current map stays, and the fragment is not notified.
        if (_items != null)
        {
            HashMap<Integer, LauncherEntity> byPosition = new HashMap<>();

            int pos = 0;

            // Example: the list [A, B, A] yields {0:A, 1:B, 2:A}, so a duplicate fills each
            // position it appears at.
            for (LauncherEntity e : _items)
            {
                byPosition.put(pos, e);

                pos++;
            }

            // The new map is built separately and assigned in one step, replacing the old map
            // rather than editing it in place.
            itemsByPosition = byPosition;

            DelaMain ac = HomeScreenManager.activity;

            if (ac != null)
            {
                AllAppsFragment f = ac.getAllAppsPage();

                if (f != null)
                {
                    f.notifyDataChanged();
                }
            }
        }
    }
}
