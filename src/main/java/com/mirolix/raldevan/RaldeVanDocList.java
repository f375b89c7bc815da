/*
 * Hosts the document screen: a grid of categories and, once one is opened, a combined list of day
 * buckets with their files, plus a list of new files and a storage permission button. Opening a
 * category goes from openCategory or selectCategory to showCategory, which sets the current
 * category, switches to the list through setCombinedListVisible, reuses cached buckets or starts
 * FileLoader.loadFiles, and then clears that category's new-file count. The view shares state with
 * the ShareDocAdapter it creates (docListCache, itemCache, currentCategory, updating) and with the
 * NewFilesAdapter held by HomeScreenManager.activity, whose per-type counts drive newDocsCount and
 * the launcher item's openCount. The constructor leaves title, search, actionView, menu and
 * raldeVan unset, and most methods use them without null checks, so they must be assigned first.
 */
package com.mirolix.raldevan;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.NewFilesAdapter;
import app.ui.ShareCategoryAdapter;
import app.ui.ShareDocAdapter;

import app.data.ColumnValues;

import app.db.DelaConstants;
import app.db.DelaConstants.ShareObjectType;

import app.util2.Analytics;
import app.util2.MediaQueries;
import app.util2.PermissionUtils;

import app.browser.LauncherEntity;
import app.browser.FileUtils;
import app.browser.HomeScreenManager;

import app.raldevan.actions.CategorySettings;
import app.raldevan.actions.DayBucket;
import app.raldevan.actions.FileGroupSet;
import app.raldevan.actions.FileLoader;
import app.raldevan.actions.ObjectDebugUtil;
import app.raldevan.actions.TabHolder;
import app.raldevan.actions.TransferFile;

import java.util.ArrayList;

/** This class handles the linking of list and actionView. So it's the central point for
 * incoming and outgoing events from these entities.
 */

public class RaldeVanDocList extends RelativeLayout {

    public static final String TAG                      =   RaldeVanDocList.class.getName();

    public View rootView;
    public RaldeVanTitle title;
    public RaldeVanSearch search;
    public RaldeVanActionView actionView;
    public Context context;
    public RaldeVanCategoryView categoryView;
    public RaldeVanCombinedEntityView combinedEntityView;
    public RaldeVanMenu menu;

    public ShareCategoryAdapter categoryAdapter;
    public ShareDocAdapter combinedEntityAdapter;

    public RelativeLayout combinedViewContainer;
    public RelativeLayout newDocsTitleContainer;
    public Button deleteSelectedButton;
    public Button clearAllButton;
    public Button storagePermissionButton;
    /**
     * Set to true once checkStoragePermission finds access; no code here sets it back to false,
     * and setNoDocsPresentVisibility does nothing while it is false.
     */
    public boolean hasStoragePermission;

    public ListView newDocsListView;

    public RaldeVan raldeVan;
    /**
     * Category whose documents are shown, or null while the grid is up; only the constructor and
     * setCurrentCategory write it.
     */
    public CategorySettings currentCategory;
    /**
     * True while the category grid is showing; setCombinedListVisible flips it, and RaldeVanMenu
     * reads it to choose between its own flags and the current category's settings.
     */
    public boolean categoryMode;
    public boolean newFileSelectedMode;
    /**
     * Total of new files over all categories, as last rebuilt by updateNewDocsCount;
     * clearNewDocsCount lowers it by one category's share.
     */
    public int newDocsCount;
    public TextView noDocsText;

    /**
     * Inflates the layout into this view, looks up the child views and binds the grid to a new
     * ShareCategoryAdapter; the list adapter is created later, on the first
     * setCombinedListVisible(true).
     */
    public RaldeVanDocList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context                        = context;
        this.categoryMode                   = true;
        this.newFileSelectedMode            = false;
        this.currentCategory                = null;
        this.newDocsCount                   = 0;
        this.hasStoragePermission           = false;

        FirebaseAnalytics analytics         = Analytics.analytics;

        //Instantiate the root view
        rootView                            = LayoutInflater.from(context).inflate(
                R.layout.fragment_raldevan_doclist_rootview, this);

        //Instantiate the category layout related objects
        categoryView                        = rootView.findViewById(R.id.raldevan_doclist_category_grid);
        categoryAdapter                     = new ShareCategoryAdapter(this.context, this);
        combinedViewContainer               = rootView.findViewById(R.id.raldevan_doclist_combined_entity_layout);
        combinedEntityView                  = combinedViewContainer.findViewById(R.id.raldevan_combined_entity_list_grid);

        //Instantiate the new file list related objects
        newDocsTitleContainer               = rootView.findViewById(R.id.raldevan_doclist_new_docs_title_cntr);
        deleteSelectedButton                = rootView.findViewById(R.id.raldevan_doclist_new_docs_delete_selected);
        clearAllButton                      = rootView.findViewById(R.id.raldevan_doclist_new_docs_clear_all);
        newDocsListView                     = rootView.findViewById(R.id.raldevan_doclist_new_docs_listview);
        storagePermissionButton             = rootView.findViewById(R.id.raldevan_doclist_storage_permission_button);
        noDocsText                          = rootView.findViewById(R.id.raldevan_doclist_no_docs_present_text);

        clearAllButton.setAllCaps           (false);
        storagePermissionButton.setAllCaps	(false);
        deleteSelectedButton.setAllCaps     (false);

        categoryView.setAdapter             (categoryAdapter);

        // The empty-list message starts hidden; setNoDocsPresentVisibility shows it later, and
        // only once storage permission is known.
        noDocsText.setVisibility            (INVISIBLE);
        noDocsText.setAllCaps               (false);
    }

    /**
     * Puts a new day bucket at the front of the type's bucket list and inserts its header row into
     * the row list, keeping the two in step, because each bucket's state holds the index of its
     * header row. combinedEntityAdapter must already exist; a null list from the category is
     * replaced by a new one, which is stored back on the category at the end.
     */
    public void addEntity(DayBucket item, ShareObjectType type) {
        ShareDocAdapter adapter             = combinedEntityAdapter;
        ArrayList<DayBucket> buckets        = adapter.docList.getEntities(type, false);
        ArrayList<TabHolder> rows           = adapter.docList.getCategoryByType(type).observers;
        if (buckets == null)
            buckets                         = new ArrayList<>();
        if (rows == null)
            rows                            = new ArrayList<>();

        // Example: if the first bucket's header is row 3 of 10, rows 3 to 9 get position+1, the
        // new header goes in at row 3, the new bucket gets state 3 and each later bucket's state
        // rises by one. If that state is out of range, nothing is inserted.
        if (buckets.size() > 0) {
            //Insert the new bucket in front of the first one and shift the following rows
            int row                         = buckets.get(0).state;
            if (row >= 0 && row < rows.size()) {
                for (int i = row; i < rows.size(); i++) {
                    rows.get(i).position++;
                }
                TabHolder holder            = adapter.createHeaderRow(item);
                holder.position             = 0;
                holder.count            = 1;
                rows.add(row, holder);
                buckets.add(0, item);
                item.state                  = row;
                for (int i = 1; i < buckets.size(); i++) {
                    buckets.get(i).state++;
                }
                // Child rows for the files are added only when the bucket holds any.
                if (item.fileList.computeCount() > 0) {
                    adapter.updateRows(rows, buckets, row, 0, item);
                }
            }
        } else {
            // With no buckets the new one is appended, and addChildRows gets its index, which is
            // always 0 in this branch.
            int size                        = buckets.size();
            buckets.add(item);
            adapter.addChildRows(item, rows, size);
        }

        // Both lookups resolve the same category; writing the lists back matters when new lists
        // were made above.
        CategorySettings category           = adapter.docList.getCategoryByType(type);
        if (category != null)
            category.items                  = buckets;
        CategorySettings observerCategory   = adapter.docList.getCategoryByType(type);
        if (observerCategory != null)
            observerCategory.observers      = rows;
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the specified document category.
     */
    public void selectCategory(CategorySettings category) {
        // Matches categories by storage type; if none matches, -1 is passed to openCategory
        // unchanged.
        int objectIndex                     = -1;
        for (int i = 0; i < categoryAdapter.getCount(); i++) {
            if (categoryAdapter.categories.get(i).storage == category.storage) {
                objectIndex                 = i;
                break;
            }
        }
        openCategory(objectIndex);
    }

    /**
     * Removes one category's entries from the shared new-files adapter, zeroes its per-type count
     * and its notificationCount, and sets the launcher item's openCount to the sum of the
     * remaining per-type counts.
     */
    public void clearNewDocsCount(CategorySettings category) {
        //Clear new doc count after opening.
        //We need to get the new doc adapter count and
        //remove corresponding items from new docs
        //adapter.
        ShareObjectType key         = category.storage;
        int count                   = category.notificationCount;
        LauncherEntity holder            = HomeScreenManager.phoneItem;
        NewFilesAdapter newFiles    = (HomeScreenManager.activity != null) ? HomeScreenManager.activity.newFilesAdapter : null;

        // The total drops only if it stays above zero; total 5 with share 2 gives 3, while total 2
        // with share 2 leaves 2.
        if(newDocsCount > count)
            newDocsCount -= count;

        if (newFiles != null) {
            //Remove the corresponding new items from adapter
            for (int i = 0; i < newFiles.items.size();) {
                if (newFiles.items.get(i).source == key)
                    newFiles.removeAt(i);
                else i++;
            }

            //Remove it from counts also so that a click on doc
            //icon will not show up the old value
            if (newFiles.counts.containsKey(key)) newFiles.counts.put(key, 0);

            newFiles.notifyChanged();

            if (holder != null) {
                int newCount = 0;
                // Example: counts of 2 and 3 left for two other types give an openCount of 5; null
                // values add nothing.
                for (ShareObjectType shareObjectType : newFiles.counts.keySet()) {
                    Integer adapterCount = newFiles.counts.get(shareObjectType);
                    if (adapterCount != null) {
                        newCount += adapterCount;
                    }
                }
                holder.openCount = newCount;
            }
        } else {
            // With no new-files adapter, the launcher item shows no new files.
            if (holder != null)
                holder.openCount = 0;
        }
        category.notificationCount = 0;
        categoryAdapter.notifyDataSetChanged();
    }

    /** Clears the selections in every document bucket, dropping entries
     * whose status is -1 on the way.
     */
    public void removeNewEntries(boolean entireCategory) {
        boolean removed                     = false;
        int size = (combinedEntityAdapter.docListCache != null) ? combinedEntityAdapter.docListCache.size() : 0;

        for(int i=0; i < size; i++) {
            DayBucket dayBucket             = combinedEntityAdapter.docListCache.get(i);

            //Only buckets with selections are processed
            int selectedCount               = dayBucket.fileList.selectedCount;
            if(!(selectedCount > 0))
                continue;
            else
                removed                     = true;
            FileGroupSet groupSet           = dayBucket.fileList;
            ArrayList<TransferFile> items   = groupSet.items;

            if(items != null) {
                boolean lastFile            = false;
                int selectionProcessed      = 0;

                // The scan also ends at the end of the list, in case fewer items are selected than
                // selectedCount says.
                for (int j =0; !lastFile && j < items.size();) {

                    // j moves on only when no file was removed. The scan stops once the selected
                    // files it has met equal the selectedCount read before the loop, so later
                    // files, even those with status -1, are left alone.
                    TransferFile item       = items.get(j);

                    if (item.selected) {
                        if (groupSet.selectedCount > 0)
                            --groupSet.selectedCount;
                        ++selectionProcessed;
                    }

                    if (item.status == -1) {
                        // Each total is reduced only if it holds at least the file's length, so
                        // neither goes below zero.
                        if(dayBucket.transferred >= item.length)
                            dayBucket.transferred -= item.length;
                        if(dayBucket.bytes  >= item.length)
                            dayBucket.bytes -= item.length;
                        items.remove(j);
                    } else {
                        ++j;
                    }

                    if(selectionProcessed == selectedCount)
                        lastFile            = true;
                }
            }

            // dirty is set on every bucket that had a selection, whether or not any file was
            // removed.
            groupSet.dirty                  = true;


            // The bucket's header row index is checked against itemCache before its rows are
            // rebuilt from that header's position.
            int row                         = dayBucket.state;
            if (row >= 0) {
                if(combinedEntityAdapter.itemCache != null &&
                        row < combinedEntityAdapter.itemCache.size()) {
                    combinedEntityAdapter.updateRows(null, null,
                            row,
                            combinedEntityAdapter.itemCache.get(row).position,
                            dayBucket);
                    combinedEntityAdapter.notifyDataSetChanged();
                }
            }
        }
        if(removed) {
            combinedEntityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the file at position through FileUtils.deleteEntity, clears its selection in both
     * the group and the action view, removes it from the list and rebuilds the bucket's rows. A
     * position at or past the end of the list does nothing.
     */
    public void removeEntity(DayBucket dayBucket, int position) {
        ShareDocAdapter adapter             = combinedEntityAdapter;
        FileGroupSet groupSet               = dayBucket.fileList;
        ArrayList<TransferFile> items       = groupSet.items;

        if (items != null && position < items.size()) {
            TransferFile item               = items.get(position);
            FileUtils.deleteEntity(adapter.context, item, true);

            if (item.selected) {
                RaldeVanActionView actionView = adapter.docList.getActionView();
                // status is read before setSelected is called and then passed with the file to
                // deselectEntity.
                int status                  = item.status;
                groupSet.setSelected(item, false);
                actionView.deselectEntity(status, item);
            }
            items.remove(position);

            int row                         = dayBucket.state;
            // Rows are rebuilt only when the bucket has a valid header row; the adapter is
            // notified either way.
            if (row >= 0 && row < adapter.itemCache.size()) {
                int rowPosition             = adapter.itemCache.get(row).position;
                adapter.updateRows(adapter.itemCache, adapter.docListCache, row, rowPosition, dayBucket);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public CategorySettings getSearchCategoryObj() {
        // The search category is taken to be the last entry of the grid's categories.
        int lastIndex                   = categoryAdapter.categories.size() -1;
        CategorySettings settings       = categoryAdapter.categories.get(lastIndex);
        return settings;
    }

    public ArrayList<TabHolder> getCategoryItems (ShareObjectType type) {
        // This and the lookups below go through getCategoryByType, which maps the type to a grid
        // index.
        return getCategoryByType(type).observers;
    }

    /**
     * When tabs is true, the result is built from the type's folder cache, else from its items.
     */
    public ArrayList<DayBucket> getEntities(ShareObjectType type, boolean tabs) {
        // With tabs, each call builds a new list from the cache map's values, or returns null when
        // there is no cache; without tabs, it returns the category's own items list, which may be
        // null.
        return (tabs) ? getCategoryByType(type).cache != null
                ? new ArrayList<DayBucket>(getCategoryByType(type).cache.values())
                : null
                : getCategoryByType(type).items;
    }

    /**
     * Shows the documents of the given category, scanning for them
     * when none are cached.
     */
    public void showCategory(CategorySettings category, boolean menu) {

        // The search is marked as not inited for the whole call and set back to inited only at the
        // end.
        search.setCategoryInited            (false);

        // category must not be null: category.storage is read below without a check.
        if(category != null) {
            boolean nameHidden              = category.nameHidden;
            boolean sizeHidden              = category.sizeHidden;
            boolean dateHidden              = category.dateHidden;

            //Change sort menu according to settings
            if(!category.sortByName)
                title.setDelaSortType(ColumnValues.SortType.DELA_SORT_BY_FOLDER);
            else
                title.setDelaSortType(ColumnValues.SortType.DELA_SORT_BY_DATE);

            // The checkboxes take the category's stored hidden flags, so the menu matches it
            // before its list appears.
            this.menu.updateCheckboxes(nameHidden, sizeHidden, dateHidden);
        }

        // With menu true, setCurrentCategory clears the category and the adapter cache so the list
        // is loaded fresh; refreshMenu passes false to keep the cached buckets.
        setCurrentCategory                  (category, menu);
        combinedEntityAdapter.currentCategory=category;
        if(menu)
            combinedEntityAdapter.clearDocCache(true);

        combinedEntityAdapter.docList.setCombinedListVisible(true);

        // A cached bucket list skips the scan. The list object is the category's own items list,
        // not a copy.
        combinedEntityAdapter.docListCache  =  combinedEntityAdapter.docList.getEntities (category.storage, false);

        //Scan for documents only when nothing is cached for this category
        if(combinedEntityAdapter.docListCache == null){

            // This is the same lookup as above, which gave null, so notServerScan holds whenever
            // this branch runs.
            ArrayList<DayBucket> entityBuckets
                                            = combinedEntityAdapter.docList.getEntities(category.storage, false);

            boolean notServerScan           = (entityBuckets == null || entityBuckets.size() == 0);

            if(notServerScan) {


                String                   order = MediaQueries.getSortOrder(category.storage);
                String[]                 projection = MediaQueries.getProjection(category.storage);
                Uri contentUri = MediaQueries.getContentUri(category.storage);
                String selection = MediaQueries.getFilterSelection(category.storage, category.label);

                // startScan is set only for the type at ordinal 4 and aggregate only for ordinal
                // 6; both go to FileLoader.loadFiles.
                final boolean startScan =
                        (category.storage.ordinal() == 4);
                final boolean aggregate =
                        (category.storage.ordinal() == 6);

                RaldeVan raldeVan     = combinedEntityAdapter.docList.getRaldeVanActivity();

                // setCombinedListVisible reads updating to show the sync status again while the
                // load runs.
                combinedEntityAdapter.updating=true;

                combinedEntityAdapter.docList.setNoDocsPresentVisibility(false);
                combinedEntityAdapter.clearItemCache(false);

                // No loader is started for the type at ordinal 7.
                if(category.storage.ordinal() != 7) {
                    RaldeVan raldeVanActivity = combinedEntityAdapter.docList.getRaldeVanActivity();
                    raldeVan.setWifiProgressVisible(false);

                    if (raldeVanActivity.editInProgress) { //If we came here after edit
                        // After an edit, the category and the adapter cache are emptied first so
                        // the loader starts from nothing.
                        category.clear();
                        combinedEntityAdapter.clearDocCache(true);
                    }
                    // The adapter is the loader's target, and the date flag comes from the title's
                    // current sort type.
                    FileLoader.loadFiles(raldeVanActivity, combinedEntityAdapter.context, contentUri,
                            projection, order,
                            category.storage, selection, null, startScan,
                            aggregate, combinedEntityAdapter.docList.isSortByDate(), combinedEntityAdapter);
                }
            }
        }
        combinedEntityAdapter.notifyDataSetChanged();

        // Selections are cleared only when the category is opened anew, not on a reload from
        // refreshMenu.
        if(menu) {
            actionView.clearSelection();
        }

        // Showing a category counts as seeing its new files, so its count is cleared on every
        // call.
        clearNewDocsCount(category);

        combinedEntityView.requestFocus();

        search.hideKeyboard();

        search.setCategoryInited            (true);
    }

    //Sets the referant category related objects when viewing a
    // document category.
    public void setCurrentCategory(CategorySettings categorySettings, boolean menu) {

        // With menu true, the new category is emptied and the list hidden while the adapter cache
        // resets; showCategory makes the list visible again right after, through
        // setCombinedListVisible(true).
        if (categorySettings != null && menu) {

            categorySettings.clear();
            combinedViewContainer.setVisibility(View.INVISIBLE);

            combinedEntityAdapter.resetCache(true);
        }

        //Leaving the category view: clear the previous category's data
        if (currentCategory != null && categorySettings == null) {
            // Only the old category's loaded data is dropped; its settings, such as the hidden
            // flags, stay.
            currentCategory.label = null;
            currentCategory.cache = null;
            currentCategory.items = null;
            currentCategory.observers = null;

            combinedEntityAdapter.resetCache(true);
            combinedViewContainer.setVisibility(View.INVISIBLE);
        }

        if(categorySettings != null) {
            ObjectDebugUtil.logNonNull(categorySettings.storage);
            FirebaseAnalytics analytics = Analytics.analytics;
        }

        currentCategory                     = categorySettings;
    }

    /**
     * Change visibility to either scrollable list or category grid.
     */
    public void setCombinedListVisible(boolean visible) {

        FirebaseAnalytics analytics         = Analytics.analytics;

        // Counts are rebuilt first on both branches, so the grid and the new-files list show
        // current numbers.
        updateNewDocsCount                  ();

        if(visible) {
            categoryView.setVisibility      (GONE);
            // The list adapter is created only on the first show; if its constructor throws, the
            // field stays null and the list gets no adapter.
            if(combinedEntityAdapter==null) {

                try	{
                    combinedEntityAdapter   = new ShareDocAdapter (context, this, menu);

                } catch(Exception ME) {
                    combinedEntityAdapter   = null;
                }

                combinedEntityView.setAdapter(combinedEntityAdapter);
            }
            combinedViewContainer.setVisibility (VISIBLE);
            categoryMode                    = false;
            title.setActionTextStyle        (true);

            // A load that showCategory started and that is still running shows the sync status
            // again when the list reappears.
            if(combinedEntityAdapter!=null && combinedEntityAdapter.updating)
                raldeVan.updateSyncStatus(true);
            setNewFilesListViewVisibility   (false);
        } else {
            categoryMode                    = true;

            raldeVan.setWifiProgressVisible(true);

            setNewFileSelectedMode          (false);

            // The shared new-files adapter is pointed at this view and its activity and bound to
            // the list; setNewFilesListViewVisibility(false) undoes this.
            DelaMain activity               = HomeScreenManager.activity;
            if (activity != null) {
                NewFilesAdapter newFilesAdapter = activity.newFilesAdapter;
                if (newFilesAdapter != null) {
                    newFilesAdapter.share = raldeVan;
                    newFilesAdapter.docList = this;
                }

                if(newDocsListView != null) {
                    newDocsListView.setAdapter(newFilesAdapter);
                    if(newFilesAdapter != null)
                        newFilesAdapter.notifyDataSetChanged();
                }
            }

            // With no new files, the adapter just bound is detached again and its title hidden.
            setNewFilesListViewVisibility   (newDocsCount > 0);
            raldeVan.updateSyncStatus(false);
            if(combinedEntityAdapter!=null)
                combinedEntityAdapter.clearItemCache(true);
            combinedViewContainer.setVisibility
                                            (GONE);
            categoryView.setVisibility      (VISIBLE);
            // Passing null makes setCurrentCategory drop the old category's data.
            setCurrentCategory              (null, true);
            setNoDocsPresentVisibility      (false);
        }

        //Reset abort mode
        raldeVan.dirtyEdit                 = false;

        // Runs on every switch, so a permission granted since the last check is picked up here.
        updateStoragePermissionButton();

        analytics                           = Analytics.analytics;
    }

    public int getNewDocsCount() {
        return newDocsCount;
    }

    public RaldeVanActionView getActionView() { return actionView; }

    public ShareDocAdapter getCombinedEntityAdapter() {
        return combinedEntityAdapter;
    }

    public RelativeLayout getCombinedViewContainer() {
        return combinedViewContainer;
    }

    public boolean isSortByDate() {
        // Any sort type other than date, including folder, gives false.
        return title.getDelaSortType() == ColumnValues.SortType.DELA_SORT_BY_DATE;
    }

    public CategorySettings getCategoryByType(ShareObjectType type) {
        // The type becomes a grid index through DelaConstants.objectTypeIndex, so this relies on
        // the adapter keeping categories in that order.
        int index                           = DelaConstants.objectTypeIndex(type);
        return categoryAdapter.getCategoryAt(index);
    }

    public RaldeVanMenu getRaldeVanMenu() {
        return menu;
    }

    public RaldeVan getRaldeVanActivity() {
        return raldeVan;
    }

    public void openCategory(int index) {
        CategorySettings selectedCategory   = categoryAdapter.getCategoryAt(index);

        // The title menu is collapsed even when the index matches no category; showCategory runs
        // only for a non-null one.
        raldeVan.collapseTitleMenu         ();

        if(selectedCategory!=null) {
            showCategory                    (selectedCategory, true);
        }
    }

    public CategorySettings getCurrentCategory() { return currentCategory; }

    /**
     * Rebuilds the total of new documents from the shared adapter's per-type counts. It also
     * stores each category's share in its notificationCount, which clearNewDocsCount later
     * subtracts.
     */
    public void updateNewDocsCount () {
        int newFilesCount                   = 0;
        int adapterCount;

        NewFilesAdapter newFiles            = (HomeScreenManager.activity != null) ? HomeScreenManager.activity.newFilesAdapter : null;
        LauncherEntity holder                    = HomeScreenManager.phoneItem;

        if(newFiles != null) {

            for (int i = 0; i < categoryAdapter.getCount(); i++ ) {

                CategorySettings settings   = categoryAdapter.getItem(i);
                ShareObjectType key         = settings.storage;
                Integer count;

                // A type that is missing from counts, or mapped to null, counts as 0. Example:
                // counts of 2 and 3 for two types set those categories' notificationCount to 2 and
                // 3, all others to 0, and newDocsCount to 5.
                if (newFiles.counts.containsKey(key) && (count = newFiles.counts.get(key)) != null) {
                    adapterCount            = count;
                } else {
                    adapterCount = 0;
                }
                newFilesCount              += adapterCount;
                settings.notificationCount      = adapterCount;
                // The new-files adapter is notified once per category inside the loop.
                newFiles.notifyDataSetChanged();
            }
            setNewFileDeleteButton(newFiles);
        }

        // With no new-files adapter the total becomes 0, while each notificationCount keeps its
        // old value.
        newDocsCount                        = newFilesCount;

        if (title != null)
            title.setActionTextStyle(false);

        if(holder != null) {
            holder.openCount = newDocsCount;
        }

        if(categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Leaving selection mode deselects each new file through the adapter's loader and disables
     * delete; entering it enables delete only if something is already selected.
     */
    public void setNewFileSelectedMode(boolean selectedMode) {
        newFileSelectedMode                 = selectedMode;

        NewFilesAdapter newFilesAdapter     = (HomeScreenManager.activity != null) ? HomeScreenManager.activity.newFilesAdapter : null;
        TransferFile newDoc;

        if(!newFileSelectedMode) {

            //Deselect all items
            //noinspection ConstantConditions
            if (newFilesAdapter != null) {
                int size                    = newFilesAdapter.items.size();

                if (size > 0) {
                    for (int i=0; i < size; i++) {
                        // The bound is checked again because size was read before the loop, so a
                        // list that shrinks during deselection is not overrun.
                        if (i < newFilesAdapter.items.size()) {
                            newDoc          = newFilesAdapter.items.get(i);
                            newFilesAdapter.loader.setSelected(newDoc, false);
                        }
                    }
                }
            }
            deleteSelectedButton.setEnabled(false);
        } else {
            //noinspection ConstantConditions
            deleteSelectedButton.setEnabled(newFilesAdapter != null && newFilesAdapter.hasSelection());
        }
    }

    public void setNewFileDeleteButton(NewFilesAdapter newFilesAdapter) {
        //noinspection ConstantConditions
        boolean enable                      = (newFilesAdapter != null) && newFilesAdapter.hasSelection();
        deleteSelectedButton.setEnabled     (enable);
    }

    public void setNoDocsPresentVisibility(boolean visible) {

        // Ignored while hasStoragePermission is false. Once it is true, the change runs through
        // runOnUiThread, so callers need not be on the UI thread.
        if(hasStoragePermission) {
            raldeVan.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int visibility              = View.INVISIBLE;
                    if (visible) {
                        visibility              = View.VISIBLE;
                    }

                    noDocsText.setVisibility(visibility);
                }
            });
        }
    }

    public void setNewFilesListViewVisibility(boolean visible) {
        // Hiding also detaches the list's adapter and clears the back-references that
        // setCombinedListVisible(false) set.
        if(visible)
            newDocsTitleContainer.setVisibility(VISIBLE);
        else {
            newDocsTitleContainer.setVisibility(INVISIBLE);
            newDocsListView.setAdapter      (null);

            NewFilesAdapter newFilesAdapter = (HomeScreenManager.activity != null) ? HomeScreenManager.activity.newFilesAdapter : null;
            if(newFilesAdapter != null) {
                newFilesAdapter.share       = null;
                newFilesAdapter.docList     = null;
            }
        }
    }

    /**
     * Shows the button when access is lacking and otherwise sets hasStoragePermission to true; it
     * never hides the button itself. On API 30 and later, a category other than picture, video or
     * music also needs both the storage and the location checks done in PermissionUtils.
     */
    public final void checkStoragePermission() {
        //check if app has storage permission
        if(Build.VERSION.SDK_INT >= 30) {

            boolean mediaCategory           = false;

            CategorySettings settings       = getCurrentCategory();

            if(settings != null) {
                ShareObjectType type        = settings.storage;
                if (type == ShareObjectType.RALDEVAN_OBJECT_PICTURE ||
                        type == ShareObjectType.RALDEVAN_OBJECT_VIDEO ||
                        type == ShareObjectType.RALDEVAN_OBJECT_MUSIC) {
                    mediaCategory = true;
                }
            }

            // Example: on API 30 with a document category open, storage granted, storageChecked
            // true and locationChecked false, this is (true && true) || false, so the button
            // shows.
            boolean showButton              = (!mediaCategory && (!PermissionUtils.storageChecked ||
                                                                  !PermissionUtils.locationChecked))
                                              || !PermissionUtils.hasStoragePermission(raldeVan);

            if(showButton) {

                storagePermissionButton.setVisibility(VISIBLE);
                storagePermissionButton.setEnabled (true);
                storagePermissionButton.bringToFront();
            } else {
                hasStoragePermission        = true;
            }
        } else {
            //api level < 30: only the storage permission is checked
            boolean hasPermission           = PermissionUtils.hasStoragePermission(raldeVan);
            if(!hasPermission) {
                storagePermissionButton.setVisibility(VISIBLE);
                storagePermissionButton.setEnabled(true);
                storagePermissionButton.bringToFront();
            } else {
                hasStoragePermission        = true;
            }
        }
    }

    public void updateStoragePermissionButton() {

        // Once permission is set, every call hides the button; before that it is hidden only if
        // this check grants access, and otherwise checkStoragePermission has just shown it.
        boolean hidePermissionMsg           = true;

        if(!hasStoragePermission) {
            checkStoragePermission();
            hidePermissionMsg               = hasStoragePermission;
        }

        if(hidePermissionMsg) {
            storagePermissionButton.setVisibility(GONE);
        }
    }

    public void setCategoryFolderClicked(String categoryFolder) {
        // Opens the first category whose categoryName equals the given name; no match does
        // nothing, and a null name matches nothing.
        int objectIndex                     = -1;
        for (int i=0; i< categoryAdapter.categories.size();i++){
            if (categoryAdapter.categories.get(i).categoryName.equals(categoryFolder)){
                objectIndex                 = i;
                break;
            }
        }
        if(objectIndex >= 0)
            openCategory(objectIndex);
    }

    /**
     * Sets the selection state of a file within its group.
     */
    public void updateEntityState(TransferFile file, boolean selected) {
        // A file with a group is changed through the group's setSelected; a file without one only
        // gets its flag set.
        if (file.state != null)
            file.state.setSelected(file, selected);
        else
            file.selected = selected;
    }

    public void refreshList() {
        // Both refresh methods do the same, and do nothing before the list adapter exists.
        if(combinedEntityAdapter != null)
            combinedEntityAdapter.notifyDataSetChanged();
    }

    public void refreshCombinedList() {
        if(combinedEntityAdapter != null)
            combinedEntityAdapter.notifyDataSetChanged();
    }

}
