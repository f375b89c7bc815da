/*
 * Feeds a grid of pinned launcher apps from the static slot map HomeScreenManager.gridSlots, keyed
 * by position. getView inflates or reuses a row, looks up its slot, treats slots the manager calls
 * empty as blank, and draws the icon, label and open-count badge. The adapter registers itself
 * with the HomeScreenManager instance when built and posts an AdapterRefreshRunnable to the UI
 * thread when items are moved or removed. Icon and label sizes are computed once for each newly
 * inflated row from the launcher settings and a screen unit.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.browser.LauncherEntity;
import app.browser.EntityDragListener;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.ItemChangeListener;
import app.data.ColumnValues;
import app.ui2.AppPrefs;
import app.util2.LetterIconDrawable;
import app.util2.ViewUtils;

public class PinnedAppAdapter extends BaseAdapter implements ItemChangeListener
{
    /**
     * Caches a row's views and its bound position; the constructor also sizes the icon and picks a
     * label text size.
     */
    public static class PinnedAppHolder
    {
        public final ImageView appIcon;
        public final TextView  appLabel;
        public final ImageView appNotification;
        /**
         * Reset to the row's position on every getView call, so it always names the slot the row
         * currently shows.
         */
        public int             index;

        public PinnedAppHolder(View pView)
        {
            appIcon          = pView.findViewById(R.id.dela_entity_pinned_app_image);
            appLabel         = pView.findViewById(R.id.dela_entity_pinned_app_name);
            appNotification  = pView.findViewById(R.id.dela_pinned_entity_notification);
            index            = 0;

            // Sizing is skipped when there is no activity or it has no launcher settings, leaving
            // the sizes from the layout.
            if (HomeScreenManager.activity != null)
            {
		AppPrefs launcherSettings = HomeScreenManager.activity.getLauncherSettings();

                if (launcherSettings != null)
                {
            	    DelaMain host = HomeScreenManager.activity;

            	    Resources appResources = host.getResources();

            	    int textGap = appResources.getDimensionPixelOffset(R.dimen.dela_launcher_entity_item_min_text_gap);

            	    int textHeight = appResources.getDimensionPixelSize(R.dimen.dela_launcher_entity_item_entity_name_text_height);
            	    int basicItemMinTextHeight = appResources.getDimensionPixelOffset(R.dimen.dela_launcher_entity_item_min_text_height);

            	    int minTextHeight = ViewUtils.pxToDp(basicItemMinTextHeight, host);

            	    ViewGroup.LayoutParams textLayoutParams = appLabel.getLayoutParams();
            	    ViewGroup.LayoutParams badgeLayoutParams = appNotification.getLayoutParams();

            	    ViewGroup.LayoutParams appIconLayoutParams = appIcon.getLayoutParams();
            	    // iconSize comes from HomeUtils.getIconSizePx for the home page type and is
            	    // applied as both width and height, so the icon stays square.
            	    int gridUnit = HomeUtils.getScreenUnit(host, 5);
            	    int gridUnitPx = ViewUtils.pxToDp(gridUnit, host);
            	    int iconSize = HomeUtils.getIconSizePx(host, ColumnValues.PageType.Home, launcherSettings, gridUnit, gridUnitPx, minTextHeight);
            	    appIconLayoutParams.width = appIconLayoutParams.height = iconSize;
            	    appIcon.setLayoutParams(appIconLayoutParams);

            	    // The label size steps by gridUnitPx: up to 36 uses the micro size, up to 56
            	    // the smallest, up to 80 the smaller, and above that the regular size; for
            	    // example 50 lands in the second band, and 80 still lands in the third.
            	    if (gridUnitPx <= 36)
            	    {
                	// COMPLEX_UNIT_PX is needed because getDimension already returns pixels; the
                	// plain setTextSize overload would read the value as sp and scale it a second
                	// time.
                	appLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                        	host.getResources().getDimension(R.dimen.dela_launcher_entity_item_text_size_micro));

                	host.getResources().getDimensionPixelSize(R.dimen.dela_entity_badge_size_micro);
            	    }
            	    else if (gridUnitPx <= 56)
            	    {
                	appLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                        	host.getResources().getDimension(R.dimen.dela_launcher_entity_item_text_size_smallest));

                	host.getResources().getDimensionPixelSize(R.dimen.dela_entity_badge_size_smallest);
            	    }
            	    else if (gridUnitPx <= 80)
            	    {
                	appLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                        	host.getResources().getDimension(R.dimen.dela_launcher_entity_item_text_size_smaller));

                	host.getResources().getDimensionPixelSize(R.dimen.dela_entity_badge_size_small);
            	    }
            	    else
            	    {
                	appLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        	host.getResources().getDimension(R.dimen.dela_launcher_entity_item_text_size));
                    
                	host.getResources().getDimensionPixelSize(R.dimen.dela_entity_badge_size);
            	    }
                }
            }
        }
    }

    public final Context   context;
    public final LayoutInflater inflater;
    /**
     * Set as the drag listener on each newly inflated row.
     */
    public final EntityDragListener   launcherHost;

    /**
     * Label color for every row: the light text color resource, replaced by the activity's
     * dominant color whenever an activity exists at construction.
     */
    public int             textColor ;


    /**
     * Registers through addListener only when getInstance returns a manager, and picks the text
     * color before any row is drawn.
     */
    public PinnedAppAdapter(Context context, EntityDragListener pDragListener)
    {
        DelaMain activity = HomeScreenManager.activity;

        this.context            = context;
        this.inflater           = LayoutInflater.from(context);
        this.launcherHost       = pDragListener;

        HomeScreenManager manager = HomeScreenManager.getInstance();

        if (manager != null)
        {
            manager.addListener(context, this);
        }

        textColor = context.getResources().getColor(R.color.dela_dynamic_light_text_color);

        if (activity != null)
        {
            textColor = activity.getDominantColor(true);
        }
    }

    /**
     * Moves and removals each post an AdapterRefreshRunnable to the UI thread, passing 0 for moves
     * and 1 for removals; when no activity is set the event is dropped.
     */
    @Override
    public void onItemsMoved(ArrayList<LauncherEntity> pItems,
                                  HashMap<Integer, LauncherEntity> fromGrid,
                                  HashMap<Integer, LauncherEntity> toGrid)
    {
        DelaMain activity = HomeScreenManager.activity;

        if (activity != null)
        {
            activity.runOnUiThread(new AdapterRefreshRunnable(this, 0));
        }
    }

    @Override
    public void onItemsRemoved(HashMap<Integer, LauncherEntity> entityMap)
    {
        DelaMain activity = HomeScreenManager.activity;

        if (activity != null)
        {
            activity.runOnUiThread(new AdapterRefreshRunnable(this, 1));
        }
    }

    /**
     * No work is done here; rows read gridSlots directly in getView.
     */
    @Override
    public void setItems(ArrayList<LauncherEntity> appList)
    {

    }

    /**
     * Removes this adapter from HomeScreenManager.listeners when the collector finalizes it; this
     * class has no other removal step.
     */
    @Override
    public void finalize() throws Throwable
    {
        HomeScreenManager.listeners.remove(this);

        super.finalize();
    }

    @Override
    public void onItemsUpdated(HashMap<Integer, LauncherEntity> pItems)
    {
    }

    /**
     * Counts the entries in the slot map, or 0 when the map is null.
     */
    @Override
    public int getCount()
    {
        return (HomeScreenManager.gridSlots != null) ? HomeScreenManager.gridSlots.size() : 0;
    }

    /**
     * The position is used as a map key, so a position with no entry, or a null map, gives null
     * and the row is drawn blank.
     */
    @Override
    public LauncherEntity getItem(int index)
    {
        LauncherEntity entryItem = null;
        
        if ((HomeScreenManager.gridSlots != null) && 
                (HomeScreenManager.gridSlots.containsKey(index) == true))
        {
            entryItem = HomeScreenManager.gridSlots.get(index);
        }

        return entryItem;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    /**
     * Recycled rows reuse the holder stored in the view's tag; a freshly inflated row gets a new
     * holder, which sizes its views, and the drag listener.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PinnedAppHolder holder;
        HomeScreenManager alwaysActiveManager = HomeScreenManager.getInstance();
        HomeScreenManager lastInstanceActive = HomeScreenManager.instance;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_dela_launcher_pinned_app_entity, parent, false);
            holder = new PinnedAppHolder(convertView);
            convertView.setTag(holder);

            convertView.setOnDragListener(launcherHost);
        }
        else
        {
            holder = (PinnedAppHolder)convertView.getTag();
        }

        holder.index = position;

        LauncherEntity entryItem = getItem(position);

        // isEmptySlot makes a stored placeholder render the same as a missing key.
        if (alwaysActiveManager.isEmptySlot(entryItem) == true)
        {
            entryItem = null;
        }

        if (entryItem != null)
        {
            Drawable drawable = entryItem.getIcon(context, true);
            ImageView imageView = holder.appIcon;

            // Letter icons go into the background and all others into the image; the other slot is
            // cleared each time so a recycled row never keeps the previous app's icon.
            if (drawable instanceof LetterIconDrawable)
            {
                imageView.setImageDrawable(null);
                imageView.setBackground(drawable);
            }
            else
            {
                imageView.setBackground(null);
                imageView.setImageDrawable(drawable);
            }

            imageView.setVisibility(View.VISIBLE);

            TextView label = holder.appLabel;
            ImageView notification = holder.appNotification;

            label.setText(entryItem.label);
            label.setTextColor(textColor);

            // An open count of 0 clears and hides the badge; any other count is drawn by
            // HomeUtils.setBadgeCount into the badge view.
            if (entryItem.openCount == 0)
            {
                notification.setImageDrawable(null);
                notification.setBackground(null);
                notification.setVisibility(View.INVISIBLE);
            }
            else
            {
                notification.setVisibility(View.VISIBLE);
                HomeUtils.setBadgeCount(context, notification, entryItem.openCount);
            }
        }
        else
        {
            // For a blank slot every image, the label and the badge are cleared, so a recycled row
            // shows nothing from its previous app.
            holder.appIcon.setImageDrawable(null);
            holder.appIcon.setBackground(null);
            holder.appLabel.setText(null);
            holder.appNotification.setImageDrawable(null);
            holder.appNotification.setBackground(null);
            holder.appNotification.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
