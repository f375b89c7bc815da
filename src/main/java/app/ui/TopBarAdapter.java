/*
 * Feeds a RecyclerView bar with a folder's launcher entities in one of two modes fixed at
 * construction. In normal mode it lists every folder item, each row with a click listener and an
 * open-count badge. In drag mode it lists a filtered copy and attaches the drop target as each
 * row's drag listener. getItemCount and getItemAt pick the list by mode, and onBindViewHolder
 * reads entries through getItemAt. reload rebuilds the filtered copy before redrawing.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.FolderEntityListener;
import app.ui2.LabelledEntry;

public class TopBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Extra cells added to the drag-mode count; at 0 both modes report exactly their list size.
     */
    public static final int DEFAULT_OFFSET = 0;

    public final DelaMain activity;

    public final boolean dragMode;

    public final app.browser.BaseSuggestionPage dropTarget;

    public final FolderEntityListener folder;

    /**
     * Built only in drag mode at construction, and by reload or rebuildFilteredItems; in normal
     * mode it stays null until reload is called.
     */
    public ArrayList<LauncherEntity> filteredItems;

    public TopBarAdapter(DelaMain _activity, FolderEntityListener _folder, boolean _dragMode, app.browser.BaseSuggestionPage _dropTarget)
    {
        folder = _folder;
        activity = _activity;
        dragMode = _dragMode;
        dropTarget = _dropTarget;

        if (dragMode)
        {
            rebuildFilteredItems();
        }
    }

    // Get the number of items to display in the RecyclerView
    @Override
    public int getItemCount()
    {
        // Normal mode reads folder.items live, so its count follows that list. Drag mode reads the
        // filtered copy, which only changes on reload.
        ArrayList<LauncherEntity> items = !dragMode ? folder.items : filteredItems;

        if (items != null)
        {
            return items.size() + (dragMode ? DEFAULT_OFFSET : 0);
        }
        else
        {
            return 0;
        }
    }

    // Create a new ViewHolder for each item in the RecyclerView
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Drag rows and normal rows inflate different layouts; ItemViewHolder looks up the badge
        // view only in the normal one.
        int layoutResId = dragMode ? R.layout.item_dela_topbar_app_drag_recyler_list : R.layout.item_dela_topbar_collections_recyler_list;
        View view = inflater.inflate(layoutResId, parent, false);

        return new ItemViewHolder(view);
    }

    // Bind data to each ViewHolder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        DelaMain ac = HomeScreenManager.activity;

        final TextView titleView = itemViewHolder.titleView;
        ImageView icon = itemViewHolder.folderIcon;
        RelativeLayout container = itemViewHolder.container;
        ImageView notify = itemViewHolder.notificationIcon;

        final boolean secondaryLayout = HomeUtils.isSecondaryLayout(folder);
        int selectionInFolder = folder.selectedIndex;

        // The position is stored on the holder, and the holder is put in the container's tag, so
        // code holding only the container can find the row it shows.
        itemViewHolder.boundPosition = position;

        container.setTag(itemViewHolder);

        // getItemAt returns null past the end. The entry is the item's labelledEntry and may
        // itself be null, which takes the blank branch below.
        final LabelledEntry e = (position < getItemCount() && getItemAt(position) != null) ? getItemAt(position).labelledEntry : null;

        if (e != null)
        {
            LauncherEntity ae = e.sourceEntry;

            titleView.setText(e.label);

            if (ae != null)
            {
                // The source entity's icon is preferred; an entry without a source entity is drawn
                // by HomeUtils.setEntityIcon.
                icon.setImageDrawable(ae.getIcon(ac, false));
            }
            else
            {
                HomeUtils.setEntityIcon(activity, e, icon);
            }

            // bringToFront raises the icon and title to the top of their siblings' drawing order,
            // so other views in the row do not cover them.
            icon.bringToFront();
            icon.setVisibility(View.VISIBLE);

            titleView.bringToFront();
            titleView.setVisibility(View.VISIBLE);

            if (!dragMode)
            {
                // A positive openCount makes the badge visible with that count; otherwise the
                // count is set to 0.
                if (ae != null && ae.openCount > 0)
                {
                    notify.setVisibility(View.VISIBLE);
                    HomeUtils.setBadgeCount(activity, notify, ae.openCount);
                }
                else
                {
                    HomeUtils.setBadgeCount(activity, notify, 0);
                }

                // Each bind installs a new click listener carrying this row's position, replacing
                // any listener left by an earlier bind of the recycled row.
                container.setOnClickListener(new CopyThread(this, position));
            }
            else
            {
                // In drag mode, rows take drops through dropTarget and get no click listener here.
                container.setOnDragListener(dropTarget);

                container.bringToFront();
            }

            // The highlight follows the same rule as in CollectionGridAdapter. The secondary
            // layout asks AllAppsFragment.canDragItem, and the other asks
            // ContactsFragment.isDropAllowed. A refusal returns with the background unchanged.
            if (position == selectionInFolder)
            {
                if (ac != null)
                {
                    AllAppsFragment af = ac.getAllAppsPage();
                    ContactsFragment cf = ac.getContactsPage();

                    Drawable bg;

                    if (secondaryLayout)
                    {
                        if (!(af != null ? af.canDragItem(e, position) : false))
                        {
                            return;
                        }

                        // Both API branches load the same selected-style drawable; below M it
                        // comes through ResourcesCompat without a theme.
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
                        if (!(cf != null ? cf.isDropAllowed(e, position) : false))
                        {
                            return;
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
                // Unselected rows clear their background, so a recycled row does not keep an
                // earlier highlight.
                container.setBackground(null);
            }
        }
        else
        {
            // Rows without an entry get an empty title and no click listener, so tapping them does
            // nothing.
            titleView.setText("");
            container.setOnClickListener(null);
        }
    }

    // Get the LauncherEntity item at the given position
    public LauncherEntity getItemAt(int position)
    {
        // Positions at or past getItemCount return null. In drag mode the extra size check covers
        // any DEFAULT_OFFSET cells beyond the filtered list; in normal mode a null folder list
        // returns null.
        if (position < getItemCount())
        {
            ArrayList<LauncherEntity> items;

            if (dragMode)
            {
                if (position < filteredItems.size())
                {
                    items = filteredItems;
                }
                else
                {
                    return null;
                }
            }
            else
            {
                items = folder.items;

                if (items == null)
                {
                    return null;
                }
            }

            return items.get(position);
        }
        else
        {
            return null;
        }
    }

    /**
     * Re-reads the folder's items after they changed and redraws the bar.
     */
    public void reload()
    {
        rebuildFilteredItems();
        notifyDataSetChanged();
    }

    /**
     * Keeps only items whose labelledEntry has a target for which isAlwaysVisible reports false;
     * items with no entry or no target are left out. Example: from three items, one with an
     * always-visible target and one with no entry, a single item remains. A null or empty folder
     * list gives an empty list, never null.
     */
    public void rebuildFilteredItems()
    {
        ArrayList<LauncherEntity> items = folder.items;

        filteredItems = new ArrayList<>();

        if (items != null)
        {
            if (items.size() > 0)
            {
                for (int i = 0; i < items.size(); i++)
                {
                    LauncherEntity e = items.get(i);
                    LabelledEntry le = e.labelledEntry;

                    if (le != null && le.target != null && !le.target.isAlwaysVisible())
                    {
                        filteredItems.add(e);
                    }
                }
            }
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position; // position is used as the ID
    }

    // ViewHolder class to hold the views for each item
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public final RelativeLayout container;

        public final TextView titleView;

        public final ImageView folderIcon;

        public final ImageView notificationIcon;

        /**
         * The last position bound into this holder, rewritten by each onBindViewHolder.
         */
        public int boundPosition;

        public ItemViewHolder(View itemView)
        {
            super(itemView);

            titleView = itemView.findViewById(R.id.delamain_top_bar_list_text);
            folderIcon = itemView.findViewById(R.id.delamain_top_bar_list_folder_image);
            container = itemView.findViewById(R.id.delamain_top_bar_list_cntr);

            boundPosition = 0;

            // As an inner class, the holder reads the adapter's dragMode. Drag rows have no badge
            // view, so notificationIcon is null there, and onBindViewHolder uses it only in normal
            // mode.
            if (!dragMode)
            {
                notificationIcon = itemView.findViewById(R.id.delamain_top_bar_list_entity_notification);
            }
            else
            {
                notificationIcon = null;
            }
        }
    }
}
