/*
 * Shows a folder's launcher entities in a grid, one EntityItemView per cell, and draws a highlight
 * behind the folder's selected cell. Counts and items are read from the listener's items list on
 * every call, so the adapter keeps no list of its own. The highlight appears only if the page that
 * owns the layout accepts the entry: AllAppsFragment for the secondary layout, ContactsFragment
 * otherwise.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.EntityItemView;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.data.ColumnValues;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.DragController;
import app.ui2.FolderEntityListener;

public class CollectionGridAdapter extends BaseAdapter
{
    public final FolderEntityListener folder;

    public DragController host;

    public final DelaMain activity;

    public CollectionGridAdapter(DelaMain _activity, FolderEntityListener _folder)
    {
        folder = _folder;

        activity = _activity;
    }

    @Override
    public int getCount()
    {
        // A null items list counts as empty, giving a grid with no cells.
        return folder.items != null ? folder.items.size() : 0;
    }

    @Override
    public LauncherEntity getItem(int position)
    {
        // Checks against getCount, so a null list or a position at or past the end returns null.
        return (position < getCount()) ? folder.items.get(position) : null;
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

        if (view == null)
        {
            // The page type is taken from the folder only when a view is first wrapped; reused
            // views keep the type they were built with.
            pt = folder != null ? folder.pageType : pt;

            LayoutInflater inflater = LayoutInflater.from(ac);

            view = inflater.inflate(R.layout.item_dela_launcher_entity, viewGroup, false);

            v = new EntityItemView(view, pt, null, 3, ac, false, true, 4, true, 2, false, false, 3, false, null);

            view.setTag(v);

            v.state = i;
        }
        else
        {
            // A recycled view carries its EntityItemView in the tag, and state is moved to the new
            // position.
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
                // A recycled view without a tag gets a new EntityItemView and is tagged, so later
                // reuse takes the branch above.
                pt = folder != null ? folder.pageType : pt;

                v = new EntityItemView(convertView, pt, null, 3, ac, false, true, 4, true, 2, false, false, 3, false, null);

                view = convertView;

                view.setTag(v);

                v.state = i;
            }
        }

        ArrayList<LauncherEntity> items = folder.items;

        // Positions past the list end, or a null list, still bind, with a null entity, so the view
        // is reset.
        if (items != null && i < items.size())
        {
            LauncherEntity e = items.get(i);

            v.bind(e, folder, i);
        }
        else
        {
            v.bind(null, folder, i);
        }

        // Manage selection state dynamically
        int selectionInFolder = folder.selectedIndex;

        // Chooses which page's check gates the highlight below.
        final boolean secondaryLayout = HomeUtils.isSecondaryLayout(folder);

        RelativeLayout container = v.container;

        // Only the cell at folder.selectedIndex, and only if that index lies inside the list
        // bounds, can be highlighted; a negative index highlights nothing.
        if (i == selectionInFolder && i >= 0 && i < items.size())
        {
            if (ac != null)
            {
                AllAppsFragment af = ac.getAllAppsPage();
                ContactsFragment cf = ac.getContactsPage();

                LauncherEntity ae = items.get(i);

                Drawable bg;

                if (secondaryLayout)
                {
                    // When the all-apps page is missing or refuses the drag, the view is returned
                    // with its background left as it was.
                    if (!(af != null ? af.canDragItem(ae.labelledEntry, i) : false))
                    {
                        return view;
                    }

                    // Below Android M the drawable is loaded through ResourcesCompat with no
                    // theme, and from M on through ContextCompat; both load the same selected
                    // style.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    {
                        bg = androidx.core.content.res.ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_all_sides_curved_selected_style, null);
                    }
                    else
                    {
                        bg = ContextCompat.getDrawable(activity, R.drawable.dela_all_sides_curved_selected_style);
                    }
                }
                else
                {
                    if (!(cf != null ? cf.isDropAllowed(ae.labelledEntry, i) : false))
                    {
                        return view;
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    {
                        bg = androidx.core.content.res.ResourcesCompat.getDrawable(activity.getResources(), R.drawable.dela_all_sides_curved_selected_style, null);
                    }
                    else
                    {
                        bg = ContextCompat.getDrawable(activity, R.drawable.dela_all_sides_curved_selected_style);
                    }
                }

                container.setBackground(bg);
            }
        }
        else
        {
            // Every other cell has its background cleared, so a recycled view does not keep an
            // earlier highlight.
            container.setBackground(null);
        }

        return view;
    }
}
