package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;

import app.browser.FileUtils;
import app.db.DelaConstants;
import app.raldevan.actions.CategorySettings;
import app.raldevan.actions.DayBucket;
import app.raldevan.actions.DocListListener;
import app.raldevan.actions.EntityRowHolder;
import app.raldevan.actions.FileGroupSet;
import app.raldevan.actions.PageSnapshot;
import app.raldevan.actions.TabHolder;
import app.raldevan.actions.TransferFile;
import app.util2.DateUtils;
import app.util2.ImageUtils;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanActionView;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.raldevan.RaldeVanMenu;
import com.mirolix.raldevan.UpdateStateRunnable;
import com.mirolix.launcher.R;

import java.util.ArrayList;

/**
 * Lays the doc list out as rows of three files per day bucket, each bucket led by a header row,
 * with cached rows shared through the category settings.
 */
public class ShareDocAdapter extends BaseAdapter implements DocListListener {

    public final LayoutInflater inflater;
    public final Context context;
    public final RaldeVanDocList docList;
    public final RaldeVanMenu menu;
    public ArrayList<TabHolder> itemCache;
    public TransferFile showMoreItem;
    public TransferFile showAllItem;
    public CategorySettings currentCategory;
    /**
     * Day buckets of the current category; each bucket's state holds the index of its header row
     * in the row cache, or -1 before it is placed.
     */
    public ArrayList<DayBucket> docListCache;
    /**
     * True after a full (non-diff) load until something else clears it.
     */
    public boolean updating;

    public ShareDocAdapter(Context context, RaldeVanDocList docList,
                           RaldeVanMenu menu) {

        this.docList = docList;
        this.context = context;
        this.menu = menu;

        // This drawable is loaded but not kept.
        Drawable mediaGenericIcon = ResourcesCompat.getDrawable(context.getResources(),
            R.drawable.dela_generic_folder_icon_default_color, null);

        inflater = LayoutInflater.from(context);

        // Caches start empty so the first getCount builds the item cache from the doc list.
        resetCache(false);

        //
        // Setup the show more docs and show all docs entities.
        //
        int size = ImageUtils.ZERO;
        Drawable showMoreIcon = ResourcesCompat.getDrawable(context.getResources(),
            R.drawable.raldevan_show_more, context.getTheme());
        Drawable showMoreIconAll = ResourcesCompat.getDrawable(context.getResources(),
            R.drawable.raldevan_show_all, context.getTheme());

        long mediaTime = DateUtils.getCurrentTime();
        String showMoreLabel = context.getResources().getString(R.string.raldevan_show_more_string);

        // Placeholder cells inserted into data rows; they are shared by every row that shows them.
        this.showMoreItem = new TransferFile(
            DelaConstants.ShareObjectType.RALDEVAN_OBJECT_SHOWMORE,
            showMoreLabel, "0", 0,
            showMoreIcon,
            0, mediaTime, null);

        this.showAllItem = new TransferFile(
            DelaConstants.ShareObjectType.RALDEVAN_OBJECT_SHOWALL,
            null, "0", 0,
            showMoreIconAll,
            0, mediaTime, null);
    }

    //
    // Support to add children rows building.
    //
    public final void addChildRows(DayBucket docBucket, ArrayList<TabHolder> rows,
                                   int rowIndex) {

        ArrayList<TabHolder> childRows = buildRows(docBucket, rowIndex);
        FileGroupSet fileSet = docBucket.fileList;
        // The bucket's state becomes the index its header will occupy, i.e. the row count before
        // appending; for example, 7 existing rows put the header at 7.
        docBucket.state = rows.size();
        fileSet.dirty = false;

        for (int i = 0; i < childRows.size(); i++) {
            rows.add(childRows.get(i));
        }
    }

    //
    // Reset the docList adapter caches, optionally notifying observers.
    //
    public void resetCache(boolean notify) {

        docListCache = null;

        if (notify) {
            notifyDataSetChanged();
        }

        itemCache = null;

        if (notify) {
            notifyDataSetChanged();
        }
    }

    // Build the rows for a given category type. The first row is the header, then
    // following rows are each row of entities for the given day.
    public final ArrayList<TabHolder> buildRows(DayBucket docBucket, int position) {

        ArrayList<TabHolder> rows = new ArrayList<>();

        TabHolder rowHeader = createHeaderRow(docBucket);

        FileGroupSet category = docBucket.fileList;
        rowHeader.position = position;

        // Add the header to the rows.
        rows.add(rowHeader);

        if (category != null  &&  !category.loaded) {

            //
            // Three media files go into each data row.
            //
            ArrayList<TransferFile> files = category.items;

            int numEntities = category.computeCount();
            int dataSize = files != null ? files.size() : 0;

            // Ceiling of numEntities / 3; for example, 10 entities give 3 + 1 = 4 rows.
            int numRows = numEntities / 3 + (numEntities % 3 != 0 ? 1 : 0);

            //
            // With more than nine entries and the category not fully shown, the show more /
            // show all items take the last two cells up to the category limit.
            //
            for (int k = 0; k < numRows; k++) {

                // Row k covers file indices 3k, 3k+1 and 3k+2; indices past the file list produce
                // empty cells.
                int dataPos = 3 * k;

                // This reads files.size() even though dataSize guards against null, so a null list
                // with a non-zero count throws here.
                TransferFile dataItem1 = dataPos < files.size() ? files.get(dataPos) : null;

                int dataPos2 = dataPos + 1;
                // With a limit of 9, the show-more cell replaces index 7 and show-all replaces
                // index 8, the last two cells of the third row.
                boolean showMoreSupported = dataSize > 9 && !category.limited
                    && dataPos2 == category.limit -2;

                TransferFile dataItem2 = showMoreSupported ?
                    showMoreItem : (dataPos2 < files.size() ? files.get(dataPos2) : null);

                dataPos2 = dataPos + 2;

                boolean showAllSupported = dataSize > 9 && !category.limited
                    && dataPos2 == category.limit -1;

                TransferFile dataItem3 = showAllSupported ?
                    showAllItem : (dataPos2 < files.size() ? files.get(dataPos2) : null);

                TabHolder dataRow = new TabHolder(2,
                    null, dataItem1, dataItem2, dataItem3, category);
                dataRow.position = position;
                dataRow.count = k;
                rows.add(dataRow);
            }
        }

        // firstPosition holds the total rows of this bucket, header included; updateRows uses it
        // as the number of rows to remove.
        rowHeader.firstPosition = rows.size();

        // return the rows.
        return rows;
    }

    public final TabHolder createHeaderRow(DayBucket docBucket) {
        PageSnapshot dateHeader = new PageSnapshot(docBucket);
        FileGroupSet category = docBucket.fileList;
        return new TabHolder(1, dateHeader,
            null, null, null, category);
    }

    //
    // Toggle the given entity's selection status.
    //
    public void toggleSelection(TransferFile entity) {

        // Get the docList activity associated for the adapter.
        RaldeVan activity = docList.getRaldeVanActivity();
        RaldeVanActionView actionView = docList.getActionView();

        // The entity's state is the file set it belongs to.
        FileGroupSet category = entity.state;

        if (entity.selected) {
            category.setSelected(entity, false);
            // The entity's status holds its index in the selection list, assigned when it was
            // selected.
            actionView.deselectEntity(entity.status, entity);
        } else {

            category.setSelected(entity, true);
            actionView.shareActivity.hideActionLayout();

            // Append the entity to the selection list.
            ShareEntityAdapter selection = actionView.adapter;
            if (selection.items == null) {
                selection.items = new ArrayList<>();
            }
            int index = selection.items.size();
            // Appending at the current size keeps status equal to the list index for this entity.
            selection.items.add(index, entity);
            entity.status = index;
            actionView.refreshAndMoveToCurrentItem();

            if (actionView.adapter.countItems() > 0) {
                actionView.contentLayout.setVisibility(View.VISIBLE);
            }

            // The running total only grows here; deselection is left to the action view.
            long totalSize = actionView.selectedBytes + entity.length;
            actionView.selectedBytes = totalSize;
            // A zero total passes a null size to the plural string.
            String sizeStr = totalSize > 0L ? FileUtils.formatSize(totalSize, false) : null;
            int count = actionView.adapter.countItems();
            String quantityString = actionView.context.getResources()
                .getQuantityString(R.plurals.raldevan_action_view_selected_text, count,
                    Integer.valueOf(count), sizeStr);
            actionView.titleText.setText(quantityString);
            actionView.docList.refreshList();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // The row cache is rebuilt lazily from the doc list after any reset.
        if (itemCache == null  &&  currentCategory != null  &&  currentCategory.storage != null) {
            itemCache = docList.getCategoryItems(currentCategory.storage);
        }

        int count = itemCache != null ? itemCache.size() : 0;

        // Two extra rows are reported beyond the cached rows.
        return count > 0 ? count + 2 : 0;
    }

    @Override
    public TabHolder getItem(int position) {

        return itemCache != null && position < itemCache.size() ?
            itemCache.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategorySettings currentCategory = docList != null ? docList.getCurrentCategory() : null;

        // Setup a row's columns. Prepare the holder for recycling.
        TabHolder row = itemCache != null && docList != null && position < itemCache.size() ?
            itemCache.get(position) : null;

        EntityRowHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the widget is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_raldevan_combined_entity, parent, false);
            // The holder is not tagged here; the tag is set below for every path.
            holder = new EntityRowHolder(context, convertView, this, position, docList, currentCategory);
        } else {

            // Get the ViewHolder back to get fast access to its fields.
            holder = (EntityRowHolder) convertView.getTag();
            // If that fails, create a new ViewHolder and get references to all the child views.
            if (holder == null) {
                holder = new EntityRowHolder(context, convertView, this, position, docList, currentCategory);
            }
        }

        // Check whether to adjust dimensions.
        boolean rowChanged = position != holder.rowIndex;
        holder.rowIndex = position;
        convertView.setTag(holder);

        if (row != null) {

            // The row's active flag forces one resize and is then cleared so later binds skip it.
            if (row.active || rowChanged) {
                holder.resizeEntityImages(docList.getRaldeVanActivity());
                row.active = false;
            }

            // Update the file row view.
            holder.bindRow(row, docList, menu, currentCategory);
        } else {
            // Clear the existing row on display.
            holder.bindRow(null, docList, menu, currentCategory);
        }

        return convertView;
    }

    //
    // Update a set of rows as a result of a new row being inserted or an existing
    // row being removed from the parent category. Compute the offset to apply to
    // all rows following the row at category position.
    //
    public void updateRows(ArrayList<TabHolder> rowCache, ArrayList<DayBucket> docBuckets,
                           int cachePosition, int categoryPos, DayBucket docBucket) {

        // Build the new set of rows for a given category.
        ArrayList<TabHolder> rows = buildRows(docBucket, categoryPos);

        rowCache = rowCache != null ? rowCache : itemCache;
        docBuckets = docBuckets != null ? docBuckets : docListCache;

        // -1 marks a bucket that has no rows in the cache yet, so its rows are appended instead of
        // spliced.
        if (cachePosition == -1) {
            // Rows are appended to the end of rowCache on this path.
            addChildRows(docBucket, rowCache, categoryPos);
        } else {

            TabHolder docRow = rowCache.get(cachePosition);
            FileGroupSet fileSet = docBucket.fileList;
            int prevHeader = docRow.firstPosition;
            int curHeader = rows.size();
            // Positive when the bucket gained rows, negative when it lost some; for example, 4 old
            // rows and 6 new ones shift later headers by 2.
            int offset = curHeader - prevHeader;

            int k = categoryPos + 1;
            int numEntities = docBuckets.size();

            while (k < numEntities) {

                // Update the offset for all buckets after this one.
                DayBucket curBucket = docBuckets.get(k);
                // Every later bucket's header index moves by the same offset so they stay aligned
                // with the spliced cache.
                curBucket.state += offset;
                k++;
            }

            // Remove and replace the rows to be updated in the cache.
            for (int i = 0; i < prevHeader; i++) {
                // Removing at the same index repeatedly drops the bucket's old header and its data
                // rows.
                rowCache.remove(cachePosition);
            }

            for (int i = 0; i < rows.size(); i++) {
                rowCache.add(i + cachePosition, rows.get(i));
            }

            // Clear the category has dirty reference.
            fileSet.dirty = false;
        }
    }

    //
    // Load a list of time labels to create the view after sorting and filter.
    //
    public void loadEntries(ArrayList<DayBucket> dayBuckets,
                            DelaConstants.ShareObjectType category,
                            boolean diffUpdate) {

        // Get the docList activity associated for the adapter.
        RaldeVan activity = docList.getRaldeVanActivity();

        //
        // Clear the previous category and the rows of the target category, so only
        // items from the latest load populate the doc list control.
        //
        resetCache(false);

        // This dereferences currentCategory, so a category must be selected before loading.
        DelaConstants.ShareObjectType categoryType = currentCategory.storage;
        CategorySettings categorySettings = activity.docList.getCategoryByType(categoryType);

        if (categorySettings != null) {
            categorySettings.clear();
        }

        categorySettings = docList.getCategoryByType(category);
        ArrayList<TabHolder> cacheRows = docList.getCategoryByType(category).observers;

        if (categorySettings != null) {
            categorySettings.observers = null;
        }

        // Reset the cache ranks stored items.
        for (int j = 0; j < dayBuckets.size(); j++) {
            // All incoming buckets start unplaced; addChildRows gives each its header index.
            dayBuckets.get(j).state = -1;
        }

        // Access the prior lists to allow update of existing rows and only add
        // the new buckets to the existing list.
        ArrayList<DayBucket> curBuckets = docList.getEntities(category, false);

        // Use new lists when none are present.
        curBuckets = curBuckets != null ? curBuckets : new ArrayList<DayBucket>();
        cacheRows = cacheRows != null ? cacheRows : new ArrayList<TabHolder>();

        int lastBucket = curBuckets.size();
        int newPrepaidBuckets = dayBuckets.size();

        if (lastBucket > 0) {
            // A shorter update cannot be diffed against the stored buckets, so every bucket is
            // rebuilt from index 0.
            if (newPrepaidBuckets < lastBucket) {
                //
                // Rebuild all rows since the update holds fewer elements
                // than were stored in the existing category.
                //
                lastBucket = 0;
                curBuckets = new ArrayList<DayBucket>();
                cacheRows = new ArrayList<TabHolder>();
            } else {

                // Get a cache rank reference for the doc rows to update.
                for (int i = 0; i < lastBucket; i++) {

                    DayBucket newBucket = dayBuckets.get(i);
                    DayBucket oldBucket = curBuckets.get(i);

                    // Check if the category has dirty reference and updates the existing rows.
                    FileGroupSet fileSet = newBucket.fileList;

                    if (fileSet.dirty) {
                        // Only dirty buckets are rebuilt; clean ones keep their cached rows and
                        // header index.
                        updateRows(cacheRows, curBuckets, oldBucket.state, i, newBucket);
                    }
                }
            }
        }

        // Handle new buckets in the container.
        for (int i = lastBucket; i < newPrepaidBuckets; i++) {
            DayBucket newRecord = dayBuckets.get(i);
            // The new bucket's position is where it will sit in the bucket list.
            int categoryPos = curBuckets.size();
            curBuckets.add(newRecord);
            addChildRows(newRecord, cacheRows, categoryPos);
        }

        RaldeVan raldeVan = docList.getRaldeVanActivity();
        // A diff update leaves updating false; a full load sets it.
        updating = !diffUpdate;

        //
        // Set the scan progress state on the main UI thread.
        //
        raldeVan.runOnUiThread(new UpdateStateRunnable(raldeVan, diffUpdate));

        // Set the data on the target category.
        CategorySettings category2 = docList.getCategoryByType(category);

        if (category2 != null) {
            category2.items = curBuckets;
        }

        categorySettings = docList.getCategoryByType(category);
        if (categorySettings != null) {
            categorySettings.observers = cacheRows;
        }

        // Update the doc container's cache variables.
        docListCache = docList.getEntities(category, false);
        // Assumes the category exists, since items is dereferenced without a check.
        ArrayList<TabHolder> items = itemCache = docList.getCategoryByType(category).observers;

        if (diffUpdate) {

            // The empty-state view is only toggled for diff updates, and is not shown while an
            // edit is in progress.
            if (items.size() == 0) {
                if (!raldeVan.editInProgress) {
                    docList.setNoDocsPresentVisibility(true);
                }
            } else {
                docList.setNoDocsPresentVisibility(false);
            }
        }
    }

    // Clear the category items cache.
    public void clearItemCache(boolean notify) {

        itemCache = null;

        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void clearDocCache(boolean notify) {

        docListCache = null;

        if (notify) {
            notifyDataSetChanged();
        }
    }
}
