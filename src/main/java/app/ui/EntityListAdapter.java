/*
 * Backs a checkable list with two shapes: in search or selection mode it lists LauncherEntity
 * items from entityItems, otherwise folder entries from folderItems. isInSearchMode decides which
 * list getCount, getItem and getView read. refresh is the entry point that sets the mode flags,
 * reloads the matching list and notifies the view. Entities come from HomeScreenManager at once
 * when the key is empty, or from a DataLoaderThread started by startSearch. updateSelectionState
 * moves checked entities to the front and enables the controller's select button when an entity
 * qualifies.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.DataLoaderThread;
import app.browser.EntityListItemHolder;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.ItemCache;
import app.browser.LoadRequest;
import app.contact.ContactManager;
import app.data.ColumnValues;
import app.ui2.EntityListController;
import app.util2.Analytics;
import app.util2.ImageUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

/**
 * Lists contacts or apps, chosen by mode (3 means all apps). In search mode it shows LauncherEntity
 * entities; otherwise it shows the folders from the model cache.
 */
public class EntityListAdapter extends BaseAdapter
{
    /**
     * The value 3 selects apps; any other value selects contacts for loading, searching, the
     * folder cache and icon choice.
     */
    public final int mode;

    public final EntityListController toolbarHolder;

    /**
     * These flags are overwritten on every refresh and, when there is no controller, together
     * decide isInSearchMode.
     */
    public boolean inSearch;
    public boolean selectAll;
    public boolean keepSelection;
    public boolean useChecked;

    public AppEntry currentFolder;
    public ArrayList<AppEntry> folderItems;
    public ArrayList<LauncherEntity> entityItems;
    /**
     * Loaded once in the constructor with a null folder, so it is the list for no folder.
     */
    public final ArrayList<LauncherEntity> allEntities;

    /**
     * Kept so a new search can interrupt the previous loader thread.
     */
    public DataLoaderThread searchTask;

    public ArrayList<LauncherEntity> loadEntities(AppEntry folder)
    {
        DelaMain activity = HomeScreenManager.activity;
        HomeScreenManager manager = HomeScreenManager.getInstance();

        boolean useCache = false;
        // Only a non-null entry that is a folder makes getVisibleItems use its cache; contact
        // loading ignores this flag.
        if (folder != null && folder.isFolder())
        {
            useCache = true;
        }

        ArrayList<LauncherEntity> results = (!isAllAppsMode()) ?
            manager.getContactItems(activity, false) :
            HomeScreenManager.getVisibleItems(useCache);

        // A null result becomes an empty list, so callers never get null here.
        if (results == null)
        {
            results = new ArrayList<LauncherEntity>();
        }
        else
        {
            results.size();
        }

        return results;
    }

    public final void startSearch(String key)
    {
        // A null or empty key skips the thread and reloads entities for the current folder right
        // away.
        if (TextUtils.isEmpty(key))
        {
            entityItems = loadEntities(currentFolder);

            return;
        }

        LoadRequest request = new LoadRequest();
        request.key = key;
        request.updateHome = true;
        request.listController = toolbarHolder;

        // Interrupts any earlier loader so a previous key's thread is not left running.
        if (searchTask != null)
        {
            searchTask.interrupt();
            searchTask = null;
        }

        request.source = (!isAllAppsMode()) ?
                ColumnValues.PageType.Contacts :
                ColumnValues.PageType.AllApps;

        DelaMain activity = HomeScreenManager.activity;
        // The list is emptied before the thread starts; with no activity it stays empty and no
        // thread is started.
        entityItems = new ArrayList<LauncherEntity>();

        if (activity != null)
        {
            searchTask = new DataLoaderThread(activity, request);
            try
            {
                searchTask.start();
            }
            catch (Exception e)
            {
                // A failed start is only logged with error code 20, and searchTask still refers to
                // the thread that did not start.
                Analytics.logIntEvent("mirolix_fatal_error",
                        "error_code", 20);
            }
        }
    }

    public void search(String key)
    {
        // Reuses every current flag and the current folder; clearSelection is false, so an empty
        // key does not clear existing checks.
        refresh(this.inSearch, this.currentFolder, key,
                false, this.selectAll,
                this.keepSelection, this.useChecked);
        this.notifyDataSetChanged();
    }

    public final boolean isInSearchMode()
    {
        // With a controller, its selection mode alone decides; the three flags only matter when
        // there is no controller.
        if (this.toolbarHolder != null)
        {
            return this.toolbarHolder.isSelectionMode();
        }
        else
        {
            return this.inSearch || this.selectAll || this.keepSelection;
        }
    }

    public final boolean isAllAppsMode()
    {
        return (this.mode == 3);
    }

    public void refresh(boolean inSearch, AppEntry entry,
                        String key, boolean clearSelection,
                        boolean selectAll, boolean keepSelection,
                        boolean useChecked)
    {
        DelaMain activity = HomeScreenManager.activity;

        this.keepSelection = keepSelection;
        this.inSearch = inSearch;
        this.selectAll = selectAll;
        this.useChecked = useChecked;

        // The search branch loads or searches entities and then applies the selection rules; the
        // else branch rebuilds the folder list instead.
        if (inSearch)
        {
            if (TextUtils.isEmpty(key))
            {
                this.entityItems = loadEntities(entry);

                // Clearing unchecks and unlocks every loaded entity, before select-all may check
                // them again below.
                if (clearSelection)
                {
                    for (int i = 0; i < this.entityItems.size(); i++)
                    {
                        LauncherEntity item = this.entityItems.get(i);
                        item.checked = false;
                        item.locked = false;
                    }
                }
            }
            else
            {
                // With a non-empty key, startSearch sets entityItems to a new empty list, so the
                // loops below find no items on this path.
                this.startSearch(key);
            }

            this.currentFolder = entry;
            if (this.isInSearchMode())
            {
                // Select-all checks every unlocked entity that is checked or enabled, and locked
                // entities keep their state; an enabled unlocked entity becomes checked, while a
                // disabled unchecked one stays unchecked.
                if (selectAll)
                {
                    if (this.entityItems != null && this.entityItems.size() > 0)
                    {
                        for (int i = 0; i < this.entityItems.size(); i++)
                        {
                            LauncherEntity item = this.entityItems.get(i);
                            if (item.checked || item.isEnabled())
                            {
                                if (!item.locked)
                                {
                                    item.checked = true;
                                }
                            }
                        }
                    }
                }
                else
                {
                    if (this.entityItems != null && this.entityItems.size() > 0)
                    {
                        // Pre-checks entities whose id matches the entry's rank, only when no
                        // selection is kept, checked mode is off and the entry is not pinned;
                        // existing checks are never cleared here.
                        if (!this.keepSelection && !this.useChecked)
                        {
                            if (!entry.pinned)
                            {
                                for (int i = 0; i < this.entityItems.size(); i++)
                                {
                                    LauncherEntity item = this.entityItems.get(i);
                                    if (item.checked || item
                                            .hasId(entry.rank))
                                    {
                                        item.checked = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // Reorders the list and updates the select button after all checks are set.
                this.updateSelectionState();
            }
        }
        else
        {
            ItemCache cache;
            if (!this.isAllAppsMode())
            {
                ContactManager.getInstance(activity);
                cache = HomeScreenManager.getContactsModel();
            }
            else
            {
                cache = HomeScreenManager.getAllAppsModel();
            }

            this.folderItems = new ArrayList<AppEntry>();
            // An empty or missing cache sets folderItems to null, which getCount treats as zero
            // rows.
            if (cache != null && cache.cache.size() > 0)
            {
                ArrayList<AppEntry> items = cache.getAll();
                for (int i = 0; i < items.size(); i++)
                {
                    AppEntry item = items.get(i);
                    // Always-visible entries are left out, and every entry kept has its selection
                    // cleared.
                    if (!item.isAlwaysVisible())
                    {
                        this.folderItems.add(item);
                        item.selected = false;
                    }
                }
            }
            else
            {
                this.folderItems = null;
            }

            // Outside search mode the select button is always disabled.
            this.toolbarHolder.selectButton.setEnabled(false);
        }

        this.notifyDataSetChanged();
    }

    public final void updateSelectionState()
    {
        if (isInSearchMode())
        {
            boolean enabled = false;
            // In search mode getCount counts entityItems, so the loops below stay within that
            // list.
            if (this.getCount() > 0)
            {
                int totalItems = this.getCount();

                ArrayList<LauncherEntity> finalItems = new ArrayList<LauncherEntity>();

                // checked items go first; also decide whether the select button is enabled
                for (int i = 0; i < totalItems; i++)
                {
                    LauncherEntity item = this.entityItems.get(i);
                    if (item.checked)
                    {
                        finalItems.add(item);
                    }
                    // With useChecked, any checked entity enables the button; otherwise any locked
                    // one does.
                    if ((useChecked) ? item.checked : item.locked)
                    {
                        enabled = true;
                    }
                }

                for (int j = 0; j < totalItems; j++)
                {
                    LauncherEntity item = this.entityItems.get(j);
                    if (!item.checked)
                    {
                        finalItems.add(item);
                    }
                }

                // The two passes give a stable split, for example [A, B checked, C] becomes [B, A,
                // C], with order kept within each group.
                this.entityItems = finalItems;
            }

            // enabled stays false for an empty list, so the button ends up disabled.
            if (this.toolbarHolder != null)
            {
                this.toolbarHolder.selectButton.setEnabled(enabled);
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup parent)
    {
        DelaMain activity = HomeScreenManager.activity;

        EntityListItemHolder holder;
        // Rows are reused; a recycled view without a holder tag gets a new holder.
        if (view == null)
        {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.item_delamain_gf_entity_list,
                    parent, false);
            holder = new EntityListItemHolder(view);

            view.setTag(holder);
        }
        else
        {
            holder = (EntityListItemHolder)view.getTag();
            if (holder == null)
            {
                holder = new EntityListItemHolder(view);

                view.setTag(holder);
            }
        }

        TextView nameText = holder.nameText;
        ImageView checkBox = holder.checkBox;
        ImageView folderImage = holder.folderImage;
        RelativeLayout container = holder.container;

        if (this.isInSearchMode())
        {
            // Indexes at or past getCount leave the row blank instead of throwing.
            if (i >= this.getCount())
            {
                nameText.setText(null);
            }
            else
            {
                LauncherEntity item = this.entityItems.get(i);

                nameText.setText(item.label);

                // Apps set the drawable directly, while contacts go through
                // ImageUtils.applyDrawable.
                boolean useBig = this.isAllAppsMode();
                Drawable drawable = item.getIcon(activity, false);

                if (useBig)
                {
                    folderImage.setImageDrawable(drawable);
                }
                else
                {
                    ImageUtils.applyDrawable(drawable, folderImage);
                }

                if (!item.checked)
                {
                    checkBox.setImageResource(R.drawable.ic_dela_checkbox_square_presearch_color);
                }
                else
                {
                    checkBox.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
                }
            }
        }
        else
        {
            if (i >= this.getCount())
            {
                // A null item makes loadIcon pick a default folder icon.
                loadIcon(null, folderImage);
                nameText.setText(null);
            }
            else
            {
                AppEntry item = this.folderItems.get(i);

                loadIcon(item, folderImage);
                nameText.setText(item.title);

                if (!item.selected)
                {
                    checkBox.setImageResource(R.drawable.ic_dela_checkbox_square_presearch_color);
                }
                else
                {
                    checkBox.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
                }
            }
        }

        // A new listener is attached on every bind, carrying this row's index.
        container.setOnClickListener(new EntityCheckClickListener(this, i));
        return view;
    }

    public final void loadIcon(AppEntry item, ImageView target)
    {
        DelaMain activity = HomeScreenManager.activity;

        // In search mode this does nothing and leaves the image unchanged.
        if (!this.isInSearchMode())
        {
            Drawable drawable = null;
            // Without an icon the fallback depends on mode and on whether the entry is always
            // visible: contacts get the starred or contacts folder icon, apps the apps folder or
            // plain folder icon.
            if (item == null || item.icon == null)
            {
                if (!this.isAllAppsMode())
                {
                    if (item != null && item.isAlwaysVisible())
                    {
                        drawable = HomeScreenManager.contactsStarredIcon;
                    }
                    else
                    {
                        drawable = HomeScreenManager.contactsFolderIcon;
                    }
                }
                else
                {
                    if (item != null && item.isAlwaysVisible())
                    {
                        drawable = HomeScreenManager.appsFolderIcon;
                    }
                    else
                    {
                        drawable = HomeScreenManager.folderIcon;
                    }
                }

                target.setImageDrawable(drawable);
            }
            else
            {
                HomeUtils.setShapedIcon(activity, target, item.icon);
            }
        }
    }

    @Override
    public int getCount()
    {
        // Counts whichever list matches the current mode, with a null list counting as 0.
        return this.isInSearchMode() ?
            ((this.entityItems == null) ? 0 : this.entityItems.size()) :
            ((this.folderItems == null) ? 0 : this.folderItems.size());
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions and null lists give null rather than an exception.
        return this.isInSearchMode() ?
            ((this.entityItems == null ||
                (position >= this.entityItems.size()) ?
                null : this.entityItems.get(position))) :
            ((this.folderItems == null ||
                (position >= this.folderItems.size()) ?
                null : this.folderItems.get(position)));
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so they change whenever the lists are reordered.
        return position;
    }

    public EntityListAdapter(int mode, EntityListController controller)
    {
        this.mode = mode;
        this.toolbarHolder = controller;

        this.inSearch = false;
        // Loaded before the first refresh, with no folder.
        this.allEntities = loadEntities(null);

        // Starts outside search mode with no folder, which builds folderItems from the cache.
        refresh(this.inSearch, null, null,
                true, false, false, false);
    }
}
