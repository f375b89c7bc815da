/*
 * Supplies the cells of the settings preview grid. getCount rounds the entry count up to a
 * multiple of the column count. getItem returns null for the padding positions past the end of the
 * list. getView inflates a cell or reuses one, gives its EntityItemView the settings fixed at
 * construction, and binds the entry for that position.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.data.ColumnValues;
import app.util2.IconPack;

/**
 * Preview grid of the grid-count settings screen: the page's entries laid out with the chosen
 * column count, padded to whole rows. Cells ignore touch.
 */
public class AppGridAdapter extends BaseAdapter {

    public final Activity activity;
    public final ArrayList<LauncherEntity> items;
    public final ColumnValues.PageType pageType;
    public final int columns;
    public final int iconMode;
    public final boolean adaptiveLayout;
    public final boolean useLayoutWidth;
    /** No wallpaper is drawn behind the preview, so labels are drawn dark. */
    public final boolean noWallpaper;
    public final boolean gridLayout;
    public final int iconSize;
    public final boolean loadIcons;
    public final IconPack iconLoader;

    public AppGridAdapter(Activity activity, ArrayList<LauncherEntity> items, ColumnValues.PageType pageType, int columns,
                          int iconMode, boolean adaptiveLayout, boolean useLayoutWidth, boolean noWallpaper,
                          boolean gridLayout, int iconSize, boolean loadIcons, IconPack iconLoader) {
        this.activity = activity;
        this.items = items;
        this.pageType = pageType;
        this.columns = columns;
        this.iconMode = iconMode;
        this.adaptiveLayout = adaptiveLayout;
        this.useLayoutWidth = useLayoutWidth;
        this.noWallpaper = noWallpaper;
        this.gridLayout = gridLayout;
        this.iconSize = iconSize;
        this.loadIcons = loadIcons;
        this.iconLoader = iconLoader;
    }

    @Override
    public int getCount() {
        int num = items != null ? items.size() : 0;
        // Rounds up to a whole row: with 7 entries and 3 columns, 7 % 3 = 1, so num becomes (7 / 3
        // + 1) * 3 = 9. A column count of zero or less keeps the raw count.
        if (columns > 0 && num % columns != 0) {
            num = (num / columns + 1) * columns;
        }
        return num;
    }

    @Override
    public LauncherEntity getItem(int position) {
        // Positions from items.size() up to getCount() - 1 are padding cells, so they get null
        // instead of an index error.
        return (items != null && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell carries its EntityItemView in its tag; a view without one is replaced by
        // a fresh inflation.
        EntityItemView holder = view != null ? (EntityItemView) view.getTag() : null;
        if (holder == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_dela_launcher_entity, parent, false);
            holder = new EntityItemView(view, pageType, null, position, activity, adaptiveLayout, useLayoutWidth,
                    columns, true, iconMode, true, gridLayout, iconSize, loadIcons, iconLoader);
            view.setTag(holder);
        }
        // The holder may come from another position, so its position and entry are set again on
        // every call, and padding cells bind null.
        holder.state = position;
        holder.bind(getItem(position), null, position);
        if (noWallpaper && holder.nameView != null) {
            holder.nameView.setTextColor(Color.DKGRAY);
        }
        return view;
    }
}
