/*
 * Backs a ListView of saved entries held in two shared in-memory structures: the items list, in
 * display order, and itemIndex, which maps a normalized key from buildKey to the row's parent id.
 * Adding goes through addItem and mergeItem, which either re-insert an existing match at index 0
 * or insert a new one there via insertTopLevel or insertChildren; removal goes through
 * removeItemAt and removeItem. Each change updates the list on the calling thread, starts a
 * background task for the database row, and then calls refreshViews so the related home and
 * browser views redraw. reloadItems rebuilds both structures from the shares table when
 * needsReload is set. getView binds each row through bindTitle, bindExpandButtons, bindCheckbox,
 * bindLayoutMargins and bindIcon.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.AdapterRefresher;
import app.browser.LauncherEntity;
import app.browser.BrowserViewTask;
import app.browser.DisplayOptions;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.db.DelaConstants;
import app.types.EntityTypes;
import app.data.ColumnValues;
import app.storage.DatabaseProvider;
import app.ui2.BrowserHomePage;
import app.util2.Analytics;
import app.util2.ViewUtils;
import androidx.core.content.res.ResourcesCompat;
import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;
import com.mirolix.modules.BrowserBookmarkView;
import com.mirolix.modules.DelaBrowserPreSearchView;
import com.mirolix.modules.PreSearchView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Its hooks isCompactLayout, isFilterActive, isSelectionMode, isGroupHeader, onDataChanged and
 * onUpdateNeeded return false or do nothing here, and several methods also test for the
 * ZeroStateAdapter subclass directly to change layout, selection and checkbox behaviour.
 */
public class GroupAdapter extends BaseAdapter {

    public static final String TAG = GroupAdapter.class.getName();

    /**
     * Browser activity used in browser mode, set through setBrowser; every refresh path checks it
     * for null, so the adapter also works with no browser attached.
     */
    public DelaBrowser browser;

    /**
     * Selects which search box setQuery and clearSearchFocus act on and which views refreshViews
     * and refreshBookmarks update; setBrowser sets it together with browser.
     */
    public boolean browserMode = false;
    public int scrollOffset = 0;

    // UI list
    public ArrayList<ShortcutRecord> items;
    // Map: table deduplication
    public final HashMap<String, Integer> itemIndex;

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Each database use calls openDatabase to fill this field, reads it at once and ends with
     * commitDatabase.
     */
    public SQLiteDatabase database;

    /**
     * Set when the list and itemIndex differ in size or a removal gets an out-of-range index; the
     * next getCount clears it and posts reloadItems.
     */
    public boolean needsReload;

    /**
     * Home search box, looked up from LauncherSearch on each getView while it is still null;
     * setQuery writes to it outside browser mode.
     */
    public EditText searchBar;
    /**
     * Copied from the browser's query box by setBrowser and used by setQuery in browser mode.
     */
    public EditText browserSearchBar;

    /**
     * One options object for the adapter's lifetime; setDisplayOptions overwrites its flags in
     * place, and the bind methods read them on every getView.
     */
    public final DisplayOptions displayOptions;

    /**
     * Bookmark screen whose save buttons toggleCheck enables or disables; while it is null those
     * buttons are left alone.
     */
    public BrowserBookmarkView bookmarkView;

    /**
     * Flips one row's checked flag, sets the given checkbox image and the enabled state of related
     * save buttons, then calls notifyDataSetChanged so every row redraws, which matters when
     * clearSelection has just unchecked other rows without touching their views.
     */
    public void toggleCheck(ImageView icon, ShortcutRecord item) {
        boolean wasChecked = item.checked;
        // Compute new state
        boolean newState = !wasChecked;

        // New state
        if (newState) {
            // In selection mode, outside ZeroStateAdapter, checking a row first unchecks all rows,
            // so at most one stays checked; unchecking a row never touches the others.
            if (!(this instanceof ZeroStateAdapter) && isSelectionMode()) {
                // Single selection: uncheck every row first
                clearSelection();
            }
            icon.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
        } else {
            icon.setImageResource(R.drawable.ic_dela_checkbox_square_presearch_color);
        }

        // Update model
        item.checked = newState;

        // Bookmark buttons follow the whole list, not just this row: a button is enabled only when
        // at least one row in the matching adapter is checked.
        if (this.displayOptions.showBookmarkButtons) {

            if (bookmarkView != null) {

                // A visible saveBookmarkRoot selects the folder adapter and saveOkButton;
                // otherwise the search-history adapter and saveBookmarkButton are used.
                boolean isBookmarkFolders = bookmarkView.saveBookmarkRoot.getVisibility() == View.VISIBLE;
                boolean isBookmarks = !isBookmarkFolders;

                if (isBookmarkFolders) {

                    boolean atLeastOneChecked = false;

                    if (bookmarkView.folderSelectAdapter != null) {
                        final int size = bookmarkView.folderSelectAdapter.getCount();
                        // Stops at the first checked row and skips null entries; an adapter with
                        // no rows, or a null adapter, leaves the button disabled.
                        for (int i = 0; i < size; i++) {
                            ShortcutRecord shr = (ShortcutRecord) bookmarkView.folderSelectAdapter.getItem(i);
                            if (shr != null && shr.checked) {
                                atLeastOneChecked = true;
                                break;
                            }
                        }
                    }

                    bookmarkView.saveOkButton.setEnabled(atLeastOneChecked);

                } else if (isBookmarks) {

                    boolean atLeastOneChecked = false;

                    if (bookmarkView.searchHistoryAdapter != null) {
                        final int size = bookmarkView.searchHistoryAdapter.getCount();
                        for (int i = 0; i < size; i++) {
                            ShortcutRecord shr = (ShortcutRecord) bookmarkView.searchHistoryAdapter.getItem(i);
                            if (shr != null && shr.checked) {
                                atLeastOneChecked = true;
                                break;
                            }
                        }
                    }

                    bookmarkView.saveBookmarkButton.setEnabled(atLeastOneChecked);

                }

            }

        }

        // The full-screen OK button takes the new state of this row alone, so unchecking a row
        // disables it whatever the other rows hold.
        if (this.displayOptions.enableSaveButton && browser != null) {
            if (browser.fullScreenHelper != null) {
                browser.fullScreenHelper.okButton.setEnabled(newState);
            }
        }

        if (this instanceof ZeroStateAdapter) {
            if (browser != null) {
                // Looks for the first checked row; the result is not used
                final int size = getCount();
                for (int i = 0; i < size && !((ShortcutRecord) getItem(i)).checked; i++) {
                }
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Returns false here; when an override returns true, bindLayoutMargins drops the child indent
     * and gap width, and bindExpandButtons hides the expand control.
     */
    public boolean isCompactLayout() {
        return false;
    }

    /**
     * When an override returns true, getView calls onDataChanged before binding each row.
     */
    public boolean isFilterActive() {
        return false;
    }

    /**
     * When an override returns true, rows show no expand or delete controls and toggleCheck keeps
     * at most one row checked.
     */
    public boolean isSelectionMode() {
        return false;
    }

    /**
     * Rows for which an override returns true are returned unchanged by mergeItem, and by
     * resolveChild for children with a non-zero id, instead of being re-inserted.
     */
    public boolean isGroupHeader(ShortcutRecord item) {
        return false;
    }

    /**
     * Sets the row's text margins and, in compact or ZeroStateAdapter mode, the gap and icon
     * spacing; it runs on every bind so a recycled row's margins match its new item.
     */
    public final void bindLayoutMargins(ShortcutRecord item, ViewHolder holder) {

        int marginStart;
        int marginEnd;

        // Child rows are indented by the base image margin plus three quarters of the gap width: a
        // base of 16 px and a gap of 40 px give 16 + (40 * 3) / 4 = 46 px. Top-level rows, and all
        // rows in compact layout, get the base margin alone.
        if (item.parentId != 0 && !isCompactLayout()) {
            ViewGroup.LayoutParams pLayoutParams = holder.queryGap.getLayoutParams();
            marginStart = context.getResources().getDimensionPixelOffset(R.dimen.dela_presearch_suggestion_image_margin_left);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.query.getLayoutParams();
            marginStart += ((pLayoutParams.width * 3) / 4); // 75% of the gap width
            layoutParams.setMarginStart(marginStart);
            // Uses the right-margin resource when icons or checkboxes are shown and the
            // left-margin resource otherwise.
            if (displayOptions.showIcons || displayOptions.showCheckboxes) {
                marginEnd = context.getResources().getDimensionPixelOffset(R.dimen.dela_search_textbox_margin_right);
            } else {
                marginEnd = context.getResources().getDimensionPixelOffset(R.dimen.dela_search_textbox_margin_left);
            }
            layoutParams.setMarginEnd(marginEnd);
            holder.query.setLayoutParams(layoutParams);
        } else {
            marginStart = context.getResources().getDimensionPixelOffset(R.dimen.dela_presearch_suggestion_image_margin_left);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.query.getLayoutParams();
            layoutParams.setMarginStart(marginStart);
            if (displayOptions.showIcons || displayOptions.showCheckboxes) {
                marginEnd = context.getResources().getDimensionPixelOffset(R.dimen.dela_search_textbox_margin_right);
            } else {
                marginEnd = context.getResources().getDimensionPixelOffset(R.dimen.dela_search_textbox_margin_left);
            }
            layoutParams.setMarginEnd(marginEnd);
            holder.query.setLayoutParams(layoutParams);
        }

        // Compact rows collapse the gap to zero width and give the app icon an end margin of twice
        // the image right margin.
        if (isCompactLayout()) {
            int extra = context.getResources().getDimensionPixelOffset(R.dimen.dela_presearch_suggestion_image_margin_right);
            ViewGroup.MarginLayoutParams aslp = (ViewGroup.MarginLayoutParams) holder.appIcon.getLayoutParams();
            aslp.setMarginEnd(extra * 2);
            ViewGroup.LayoutParams lp = holder.queryGap.getLayoutParams();
            lp.width = 0;
            holder.queryGap.setLayoutParams(lp);
        }

        // ZeroStateAdapter rows use a gap of twice the image margin, with no delete control.
        if (this instanceof ZeroStateAdapter) {
            ViewGroup.LayoutParams lp = holder.queryGap.getLayoutParams();
            lp.width = 2 * context.getResources().getDimensionPixelOffset(R.dimen.dela_presearch_suggestion_image_margin_left);
            holder.queryGap.setLayoutParams(lp);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.deleteContainer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams alp = (ViewGroup.MarginLayoutParams) holder.checkbox.getLayoutParams();
            // The checkbox end margin reuses the gap width just set, twice the image left margin.
            alp.setMarginEnd(lp.width);
        }
    }

    /**
     * Shows or hides the expand control, the delete control and the folder icon for one row and
     * attaches their click listeners; a null item only clears the listeners.
     */
    public final void bindExpandButtons(ShortcutRecord item, ViewHolder holder, int position) {

        if (item != null) {

            boolean expandShown = false;

            // Expand controls appear only for rows with children outside selection mode and
            // outside compact layout; the image follows collapsed, and ExpandToggleClickListener
            // receives this adapter and the row's record.
            if (item.hasChildren && !isSelectionMode()) {

                if (!isCompactLayout()) {

                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandContainer.setVisibility(View.VISIBLE);
                    holder.expandContainer.bringToFront();

                    if (item.collapsed) {
                        holder.expandIcon.setImageResource(R.drawable.ic_dela_expand_button);
                    } else {
                        holder.expandIcon.setImageResource(R.drawable.ic_dela_collapse_button);
                    }

                    ExpandToggleClickListener actionClickListener2 = new ExpandToggleClickListener(this, item);
                    holder.expandIcon.setOnClickListener(actionClickListener2);
                    holder.expandContainer.setOnClickListener(actionClickListener2);
                    expandShown = true;
                }
            } else if (item.type == 7 && !isSelectionMode() && item.hasChildren) {
                if (item.collapsed) {
                    holder.expandIcon.setImageResource(R.drawable.ic_dela_expand_button);
                } else {
                    holder.expandIcon.setImageResource(R.drawable.ic_dela_collapse_button);
                }
                holder.expandIcon.setVisibility(View.VISIBLE);
                holder.expandContainer.setVisibility(View.VISIBLE);
                holder.expandContainer.bringToFront();
                expandShown = true;
            }

            // Hidden controls also get null listeners, because a recycled row would otherwise keep
            // a listener bound to the record it showed before.
            if (!expandShown) {
                holder.expandIcon.setVisibility(View.INVISIBLE);
                holder.expandContainer.setVisibility(View.INVISIBLE);
                holder.expandIcon.setOnClickListener(null);
                holder.expandContainer.setOnClickListener(null);
            }

            // Selection mode hides the delete controls; otherwise every non-null row, grouped or
            // not, gets a FolderDeleteClickListener tied to its holder.
            if (isSelectionMode()) {
                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.deleteContainer.setVisibility(View.INVISIBLE);
                holder.deleteIcon.setOnClickListener(null);
                holder.deleteContainer.setOnClickListener(null);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.deleteContainer.setVisibility(View.VISIBLE);
                holder.deleteContainer.bringToFront();

                FolderDeleteClickListener listener = new FolderDeleteClickListener(this,
                        holder);

                holder.deleteIcon.setOnClickListener(listener);
                holder.deleteContainer.setOnClickListener(listener);
            }

            if (displayOptions.showFolderIcons) {
                holder.folderIcon.setVisibility(View.VISIBLE);
            } else {
                holder.folderIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.expandIcon.setOnClickListener(null);
            holder.expandContainer.setOnClickListener(null);
            holder.deleteIcon.setOnClickListener(null);
            holder.deleteContainer.setOnClickListener(null);
        }

    }

    /**
     * Shows the checkbox with the image matching item.checked and a click handler that calls
     * toggleCheck, or hides it and drops the handler; then sets the bottom separator.
     */
    public final void bindCheckbox(ShortcutRecord item, ViewHolder holder, int position) {
        if (displayOptions.showCheckboxes) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkboxContainer.setVisibility(View.VISIBLE);
            holder.checkboxContainer.bringToFront();

            if (item.checked) {
                holder.checkbox.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
            } else {
                holder.checkbox.setImageResource(R.drawable.ic_dela_checkbox_square_presearch_color);
            }

            // The anonymous listener captures this bind's holder and item and is replaced on the
            // next bind of the recycled row, so a click reaches the item the row shows now.
            holder.checkboxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleCheck(holder.checkbox, item);
                }
            });


        } else {
            holder.checkbox.setVisibility(View.INVISIBLE);
            holder.checkboxContainer.setVisibility(View.INVISIBLE);
            holder.checkboxContainer.setOnClickListener(null);
        }

        if (displayOptions.showSeparators) {
            // Every row but the last shows a separator: with 5 rows, positions 0 to 3 show it and
            // position 4 does not. getCount here may post a reload when needsReload is set.
            if (position < getCount() - 1) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.separator.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Chooses the row's icon from EntityTypes.ordinal of the record type and wires both icon views
     * to one ItemOpenClickListener; with a null item or showIcons off, both icons are hidden,
     * emptied and detached.
     */
    public final void bindIcon(ViewHolder holder, ShortcutRecord item, String label) {

        LauncherEntity activity = null;

        if (item != null) {
            int position = holder.position;

            if (displayOptions.showIcons) {
                final int index = EntityTypes.ordinal(item.type);
                switch (index) {
                    case 2: {
                        // application
                        HomeScreenManager homeScreenManager = HomeScreenManager.getInstance();
                        if (homeScreenManager != null) {

                            String packageName = item.packageName;
                            String className = item.className;
                            long userId = item.userId;

                            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                                activity = homeScreenManager.findItem(packageName, className,
                                        false, userId);
                            }

                            if (activity == null) {
                                activity = homeScreenManager.findByLabel(item.title);
                            }
                        }

                        // With no launcher entry found, the row is removed from the list, so rows
                        // whose app cannot be found drop out as they are drawn.
                        if (activity == null) {
                            // The removal is posted so the list does not change while the ListView
                            // is still laying it out; the views are refreshed through removeItemAt.
                            holder.query.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Looks the row up by id with fallback to isSameItem; a result
                                    // equal to items.size() means the row is already gone, so
                                    // nothing is removed.
                                    int indexOf = indexOfItem(item, true);
                                    if (indexOf < items.size()) {
                                        removeItemAt(item, indexOf, true, true, true);
                                    }
                                }
                            });
                        } else {

                            holder.searchIcon.setVisibility(View.INVISIBLE);
                            holder.appIcon.setVisibility(View.VISIBLE);
                            holder.appIcon.setImageDrawable(activity.getIcon(context, false));

                            DelaMain main = HomeScreenManager.activity;
                            if (main != null) {
                                main.resetEntity(activity, false);
                            }
                        }
                    }
                    break;
                    case 4: {
                        holder.searchIcon.setVisibility(View.INVISIBLE);
                        holder.appIcon.setVisibility(View.VISIBLE);
                        holder.appIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                                R.drawable.dela_web_icon, null));
                    }
                    break;
                    case 5: {
                        holder.searchIcon.setVisibility(View.INVISIBLE);
                        holder.appIcon.setVisibility(View.VISIBLE);
                        // Index 5 shows a search icon when the record has no data and a web icon
                        // otherwise, while index 4 always uses the web icon.
                        if (item.data == null) {
                            holder.appIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                                    R.drawable.dela_search_icon, null));
                        } else {
                            holder.appIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                                    R.drawable.dela_web_icon, null));
                        }
                    }
                    break;
                    case 6: {
                        holder.searchIcon.setVisibility(View.INVISIBLE);
                        holder.appIcon.setVisibility(View.VISIBLE);
                        holder.appIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                                R.drawable.dela_generic_folder_icon_grey_color, null));
                    }
                    break;
                    default: {
                        // query string
                        holder.searchIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                                R.drawable.dela_search_icon, null));
                        holder.appIcon.setVisibility(View.INVISIBLE);
                        holder.searchIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                }

                ItemOpenClickListener itemOpenClickListener = new ItemOpenClickListener(this, item,
                        holder, position, label);
                holder.searchIcon.setOnClickListener(itemOpenClickListener);
                holder.appIcon.setOnClickListener(itemOpenClickListener);
                return;
            }
        }

        holder.appIcon.setVisibility(View.INVISIBLE);
        holder.searchIcon.setVisibility(View.INVISIBLE);
        holder.appIcon.setOnClickListener(null);
        holder.searchIcon.setOnClickListener(null);
        holder.appIcon.setImageDrawable(null);
        holder.searchIcon.setImageDrawable(null);
    }

    /**
     * Sets the row text and its style: the text is chosen from EntityTypes.ordinal(item.type), the
     * style from the raw item.type, and a null item just clears the text.
     */
    public void bindTitle(ShortcutRecord item, TextView query) {

        String itemData = null;

        if (item != null) {

            final int index = EntityTypes.ordinal(item.type);

            switch (index) {
                case 1:
                case 2: {
                    itemData = item.title;
                }
                break;
                case 4: {
                    // URL-like rows show displayName passed through toDisplayUrl with false, the
                    // same flag displayName itself applies to types 5 and 6.
                    itemData = displayName(item);
                    itemData = HomeUtils.toDisplayUrl(itemData, false);
                }
                break;
                case 5: {
                    if (item.data == null) {
                        itemData = item.title;
                    } else {
                        itemData = displayName(item);
                        itemData = HomeUtils.toDisplayUrl(itemData, false);
                    }
                }
                break;
                case 6: {
                    itemData = item.title;
                }
                break;
                // Any other index shows the title, falling back to data when the title is null.
                default: {
                    itemData = item.title;
                    if (itemData == null) {
                        itemData = item.data;
                    }
                }
                break;
            }

            query.setText(itemData);

            // Plain styling applies when urlStyle is off and the raw type is not 5: no underline,
            // the search-box color, and italics for type 3. Otherwise the text is underlined in
            // the URL color. Both branches set typeface, paint flags and color, so a recycled view
            // never keeps the previous row's style.
            if (!displayOptions.urlStyle && item.type != 5) {

                query.setPaintFlags(query.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                int color = context.getResources().getColor(R.color.dela_search_box_text_color);
                query.setTextColor(color);

                if (item.type == 3) {
                    query.setTypeface(null, Typeface.ITALIC);
                } else {
                    query.setTypeface(null, Typeface.NORMAL);
                }
            } else {

                query.setTypeface(null, Typeface.NORMAL);
                query.setPaintFlags(query.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                int color = context.getResources().getColor(R.color.dela_browser_url_color);
                query.setTextColor(color);
            }


        } else {
            query.setText(null);
        }


    }

    /**
     * Returns the position of the first row at or after offset whose id equals id, or items.size()
     * when none matches, the same not-found value indexOfItem uses. With ids [5, 9, 12], id 9 and
     * offset 0 give 1, while offset 2 gives 3.
     */
    public int indexOfColumn(int id, int offset) {

        int length = items.size();

        int index = 0;
        boolean found = false;

        for (int i = offset; i < length; i++) {
            ShortcutRecord addedShr = items.get(i);
            if (addedShr.id == id) {
                index = i;
                found = true;
                break;
            }
        }

        return found ? index : items.size();
    }

    /**
     * Adds a record or, when an equal row exists under the same parent, removes it and re-inserts
     * it at index 0, returning the record now in the list, or null for a null input. A match that
     * is a group or a child re-creates its whole group with new ids.
     */
    public ShortcutRecord mergeItem(ShortcutRecord item, LauncherEntity appEntry) {

        if (item == null) {
            return null;
        }

        // Already indexed under the same parent?
        boolean isExistingOrShare = containsItem(item, false);

        if (isExistingOrShare) {

            int index = -1;
            ShortcutRecord existingItem = null;

            // Scan the list for a matching row; existingItem ends on the last row scanned
            boolean isInList = false;
            for (int i = 0; i < items.size(); i++) {
                existingItem = itemAt(i);
                if (existingItem != null) {
                    boolean typeMatch = true;
                    // Two rows of type 3 also need the existing row's userId to equal the new
                    // entry's user serial, so the same label for different users stays separate.
                    if (appEntry != null) {
                        if (existingItem.type == 3
                                && item.type == 3) {
                            typeMatch = existingItem.userId == appEntry.userSerial;
                        }
                    }
                    if (typeMatch) {
                        if (isSameItem(item, existingItem).booleanValue()) {
                            if (item.parentId == existingItem.parentId) {
                                index = i;
                                isInList = true;
                                break;
                            }
                        }
                    }
                }
            }

            // A match already at position 0, or a group header, is returned unchanged, with no
            // database write and no onUpdateNeeded call.
            if (index == 0 && isInList) {
                return existingItem;
            }
            if (isGroupHeader(existingItem) && isInList) {
                return existingItem;
            }

            if (isInList) {
                // A matching child makes resolveChild rebuild its whole parent group at the top
                // with new ids, and the new copy of that child becomes the result.
                if (existingItem.parentId != 0) {
                    item = resolveChild(existingItem, true);
                } else if (existingItem.hasChildren) {
                    // Existing group is re-added with the new item and its children
                    ArrayList<ShortcutRecord> children = existingItem.children;
                    // The collapsed state and deep copies of the children are taken before
                    // removeItemAt, because removeItem empties the group's own children list while
                    // removing their rows.
                    boolean collapsed = existingItem.collapsed;

                    // Store children
                    ArrayList<ShortcutRecord> childrenClone = new ArrayList<>(existingItem.children.size());
                    ShortcutRecord itemClone = new ShortcutRecord(item);
                    if (children.size() > 0) {
                        for (int i = 0; i < children.size(); i++) {
                            ShortcutRecord addedShr = children.get(i);
                            childrenClone.add(i, new ShortcutRecord(addedShr));
                        }
                    }

                    // Delete existing DB row(s) and item(s) from adapter
                    removeItemAt(existingItem, index, true, false, false);

                    // The copy re-enters as a top-level record; when children follow, insertItem
                    // sets hasChildren again as each child is added.
                    itemClone.setHasChildren(false);
                    itemClone.parentId = 0;
                    itemClone.collapsed = false;

                    // Top-level add, no children
                    if (childrenClone.size() == 0) {
                        insertTopLevel(itemClone, null, appEntry);
                    } else {
                        // Add children to list
                        insertChildren(itemClone, childrenClone, collapsed);
                    }

                    // Keeps the bookmark's index in step with the id just assigned.
                    if (itemClone.bookmark != null) {
                        itemClone.bookmark.index = itemClone.id;
                    }

                    item = itemClone;
                } else {
                    // A plain top-level match is removed, with its position found again by
                    // content, and the new record goes in at index 0 with a new id.
                    removeItemAt(item, index, true, false, false);
                    insertTopLevel(item, null, appEntry);
                }
            } else {
                // The key was in itemIndex but no row matched under the same parent, so the record
                // is inserted fresh.
                insertTopLevel(item, null, appEntry);
            }
        } else {
            // A new record with a source other than 1 is placed under its parent, found by id,
            // through resolveChild; a source 1 record goes in at the top level.
            if (item.source != 1) {
                item = resolveChild(item, false);
            } else {
                insertTopLevel(item, null, appEntry);
            }
        }

        // Calls the overridable onUpdateNeeded hook after every path that changed the list; the
        // early returns above skip it.
        onUpdateNeeded(true);

        return item;
    }

    /**
     * With parent false, inserts item under the row whose id equals item.parentId; when that id is
     * non-zero and no row has it, insertItem adds nothing, though insertTopLevel still assigns an
     * id and starts the save task. With parent true, item is an existing child: its whole group is
     * removed and re-inserted at the top with fresh ids, and the new copy of that child is
     * returned.
     */
    public ShortcutRecord resolveChild(ShortcutRecord item, boolean parent) {

        if (!parent) {

            int parentIndex = 0;
            int parentId = item.parentId;
            parentIndex = indexOfColumn(parentId, 0);
            ShortcutRecord parentItem = parentIndex < items.size()
                    ? items.get(parentIndex) : null;
            insertTopLevel(item, parentItem, null);


        } else {

            int parentIndex = indexOfColumn(item.parentId, 0);

            ShortcutRecord existingItem = itemAt(parentIndex);

            // Parent not in the list: nothing is changed and null is returned.
            if (existingItem == null) {
                return null;
            } else {
                if (isGroupHeader(existingItem) && item.id != 0) {
                    return item;
                } else {

                    ShortcutRecord itemCopy = new ShortcutRecord(existingItem);
                    ShortcutRecord child = null;

                    ArrayList<ShortcutRecord> children = existingItem.children;
                    ArrayList<ShortcutRecord> childrenClone = new ArrayList<>(existingItem.children.size());

                    // Store children
                    int modifiedIndex = 0;

                    // Children are deep-copied and the position of the child with item's id is
                    // remembered, or 0 if none matches. Example: child ids [21, 22, 23] and
                    // item.id 22 give modifiedIndex 1, so the copy of 22, carrying its new id, is
                    // returned.
                    for (int i = 0; i < children.size(); i++) {
                        ShortcutRecord addedShr = children.get(i);
                        if (addedShr.id == item.id) {
                            modifiedIndex = i;
                        }
                        childrenClone.add(i, new ShortcutRecord(addedShr));
                    }

                    // Delete existing DB row(s) and item(s) from adapter
                    removeItemAt(existingItem, parentIndex, true, false, false);

                    itemCopy.parentId = 0;
                    itemCopy.setHasChildren(false);
                    // insertChildren gives the parent copy a new id, so the old id is not carried
                    // into the new group.
                    itemCopy.id = 0;
                    insertChildren(itemCopy, childrenClone, itemCopy.collapsed = existingItem.collapsed);

                    for (int i = 0; i < childrenClone.size(); i++) {
                        ShortcutRecord addedShr = childrenClone.get(i);
                        if (i == modifiedIndex) {
                            child = addedShr;
                        }
                    }

                    return child;
                }
            }
        }

        return item;
    }

    /**
     * Builds a record from the arguments, merges it through mergeItem and refreshes the views that
     * show it; returns what mergeItem returns.
     */
    public ShortcutRecord addItem(String title, int type, int parentId, String uuid,
                                  LauncherEntity appEntry) {
        ShortcutRecord record = null;

        int typeIndex = EntityTypes.ordinal(type);

        switch (typeIndex) {
            // Ordinal 2 records are always top level with source 1 and, when an appEntry is given,
            // carry its package, activity name and user serial so bindIcon can find the launcher
            // entry later.
            case 2: {
                // quick access (apps)
                record = new ShortcutRecord(title,
                        null, uuid, type, false, 1, 0);
                record.parentId = 0;
                record.source = 1;
                if (appEntry != null) {
                    String packageName = appEntry.getPackageName();
                    String className = appEntry.getActivityName();
                    long userId = appEntry.userSerial;
                    record.packageName = packageName;
                    record.className = className;
                    record.userId = userId;
                }
            }
            break;
            default: {

                int source;

                // Source is 2 for children and for top-level type 6, and 1 otherwise; mergeItem
                // uses it to choose between parent lookup and top-level insertion.
                if (parentId != 0) {
                    source = 2;
                } else {
                    if (type == 6) {
                        source = 2;
                    } else {
                        source = 1;
                    }
                }

                record = new ShortcutRecord(title,
                        null, uuid, type, false, source, parentId);
            }
            break;
        }

        ShortcutRecord merged = mergeItem(record, appEntry);

        refreshViews();

        // Types 6 and 7 also refresh the folder pages, and type 7 the bookmark views as well.
        if (record.type == 6 || record.type == 7) {
            refreshFolders();
            if (record.type == 7) {
                refreshBookmarks();
            }
        }

        return merged;
    }

    /**
     * Removes the row for item, optionally with its children, and optionally refreshes views; the
     * row is removed only when its key is in itemIndex.
     */
    public void removeItemAt(ShortcutRecord item, int index, boolean deleteChildren,
                             boolean refresh, boolean positionVerified) {

        final String key = buildKey(item);

        // Index and list out of sync: reload on the next getCount()
        if (itemIndex.size() != items.size()) {
            needsReload = true;
        }

        // The index is checked before the key, so an out-of-range position flags a reload and
        // returns even when the row exists elsewhere in the list.
        if (index >= items.size()) {
            needsReload = true;
            return;
        }

        final boolean itemExists = itemIndex.containsKey(key);

        if (itemExists) {
            // Callers that have not confirmed the position get it re-found by content with
            // isSameItem, and the index passed in is then replaced.
            if (!positionVerified) {
                index = indexOfItem(item, false);
            }

            if (index < items.size()) {
                ShortcutRecord addedShr = items.get(index);
                if (addedShr != null) {
                    removeItem(addedShr, index, deleteChildren);
                }
                if (refresh) {
                    refreshViews();
                    if (item.type == 6 || item.type == 7) {
                        refreshFolders();
                    }
                }
            }
        }
    }


    /**
     * Deletes a row's database record on a background thread and removes the row, and for a group
     * its children too, from items and itemIndex on the calling thread; the list change goes ahead
     * even when the thread fails to start.
     */
    public void removeItem(ShortcutRecord item, int index, boolean deleteChildren) {

        final int id = item.id;

        int size = 0;
        int thisParentId = 0;

        ArrayList<ShortcutRecord> children;

        // For a group being deleted with its children, RemoveTask gets the child count and the
        // parent id stored on the first child; for other rows both stay 0.
        if (item.hasChildren && deleteChildren) {
            children = item.children;
            if (children != null && children.size() > 0) {
                size = children.size();
                ShortcutRecord preserveChild = children.get(0);
                thisParentId = preserveChild.parentId;
            }
        }

        Thread thread = new Thread(new RemoveTask(this, id, thisParentId, deleteChildren, size));
        try {
            thread.start();
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }

        final int lastItemsSize = items.size();
        final int thisItemParentId = item.parentId;

        // Nothing leaves the list when index is past its end, though the delete task has already
        // been started.
        if (index < lastItemsSize) {

            if (item.hasChildren) {

                children = item.children;
                String key = buildKey(item);

                // Remove from map and list
                itemIndex.remove(key);
                items.remove(index);

                int removedItemsSize = items.size();
                // Remove child entities
                if (children != null) {
                    // Each child is looked up by id with content fallback, removed from items and
                    // itemIndex, then dropped from the group's own children list, which ends
                    // empty; a null children list flags a full reload instead.
                    while (children.size() > 0) {
                        ShortcutRecord preserveChild = children.get(0);
                        int childIndex = indexOfItem(preserveChild, true);
                        if (childIndex < removedItemsSize) {
                            String childKey = buildKey(preserveChild);
                            items.remove(childIndex);
                            removedItemsSize = items.size();
                            itemIndex.remove(childKey);
                        }
                        children.remove(0);
                    }
                } else {
                    needsReload = true;
                }

            } else {

                // Remove child from parent as well
                if (thisItemParentId != 0) {
                    // The parent is searched from the child's own position onward, which matches
                    // insertChildren, where children end up above their parent in items.
                    int parentIndex = indexOfColumn(thisItemParentId, index);
                    if (parentIndex < items.size()) {
                        ShortcutRecord parentItem = items.get(parentIndex);
                        if (parentItem.hasChildren) {
                            for (int i = 0; i < parentItem.children.size(); i++) {
                                ShortcutRecord child = parentItem.children.get(i);
                                if (child.id ==
                                        item.id) {
                                    parentItem.children.remove(i);
                                    break;
                                }
                            }
                        }

                        // Status: Group -> Top-level
                        ArrayList<ShortcutRecord> siblings = parentItem.children;
                        // A parent left with no children turns back into a top-level row.
                        if (siblings == null || siblings.size() == 0) {
                            parentItem.setHasChildren(false);
                        }
                    }
                }

                String key = buildKey(item);

                // Remove from map and list
                itemIndex.remove(key);
                items.remove(index);

            }
        }
    }

    /**
     * Places item in items at index when addIndex is set and records its key in itemIndex with its
     * parentId as value. A child with a non-zero parentId, inserted with both flags, needs
     * parentItem: it is appended to the parent's children, or skipped entirely when parentItem is
     * null. With addIndex false only the index entry is written.
     */
    public void insertItem(int index, ShortcutRecord item, ShortcutRecord parentItem,
                           boolean addIndex, boolean insertChildren) {

        // Insert into map and list
        String key = buildKey(item);

        boolean skip = true;

        if (addIndex && insertChildren && item.parentId != 0) {
            if (parentItem != null) {
                parentItem.setHasChildren(true);
                parentItem.children.add(item);
                onUpdateNeeded(true);
                skip = false;
            }
            // A child without its parent is not inserted
        } else {
            skip = false;
        }

        if (!skip) {
            if (addIndex) {
                items.add(index, item);
            }
            itemIndex.put(key, item.parentId);
        }
    }

    /**
     * @return false if entity not in list
     */
    public boolean containsItem(ShortcutRecord item, boolean eraseIndex) {

        // Looks up buildKey(item) in itemIndex and also requires the stored parent id to equal
        // item.parentId; with eraseIndex the key is removed on a match.
        String key = buildKey(item);

        Integer parentId = itemIndex.get(key);
        parentId = parentId != null ? parentId : 0;
        boolean contains = false;
        if (itemIndex.containsKey(key)
                && parentId == item.parentId) {
            contains = true;
            if (eraseIndex) {
                /* Clear key from the map so that entity may be added to the list */
                itemIndex.remove(key);
            }
        }
        return contains;

    }

    /**
     * Rebuilds items and itemIndex from the shares table in a task posted to the main thread, where
     * the lists that show them read them, then refreshes views through their UI-thread hooks.
     */
    public void reloadItems() {

        Runnable reload = new Runnable() {
            @Override
            public void run() {

                final Activity activity = HomeScreenManager.activity;
                // Read last column id
                int lastColID = LauncherSearch.getMaxColID();

                String homeLabel = null;
                String appLabel = null;

                // Without the home activity both labels stay null and no title is replaced below.
                if (activity != null) {
                    homeLabel = activity.getResources()
                            .getString(R.string.dela_settings_actions_set_homescreen_str);
                    appLabel = activity.getResources()
                            .getString(R.string.dela_launcher_settings_app_name);
                }

                ArrayList<ShortcutRecord> mComputedItems = new ArrayList<>();
                HashMap<Integer, Integer> mInMemoryItemIndex = new HashMap<>();

                Cursor cursor = null;
                openDatabase();

                SQLiteDatabase mDatabase = database;

                if (mDatabase != null) {
                    try {
                        cursor = mDatabase.rawQuery(DelaConstants.selectSharesSql, null);
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }

                // Both shared structures are cleared even when the query failed or returned
                // nothing, leaving an empty list until the next successful reload.
                itemIndex.clear();

                items.clear();

                if (cursor != null && cursor.moveToFirst()) {

                    int i = 0;
                    int maxOverflowRowId = 0;
                    // i counts rows actually inserted, not rows read, so rows skipped as invalid
                    // or duplicate do not count toward the 1000-row limit.
                    int limit = 1000;

                    do {

                        ShortcutRecord record = new ShortcutRecord(cursor.getString(1),
                                null, null, 2, false,
                                1, 0);

                        int rowId = cursor.getInt(0);
                        record.id = rowId;

                        if (rowId > lastColID) {
                            lastColID = rowId;
                        }

                        // Once 1000 rows are in, later rows are only scanned for their highest row
                        // id; continue in a do-while still advances the cursor through the loop
                        // condition.
                        if (i >= limit) {
                            if (rowId > maxOverflowRowId) {
                                maxOverflowRowId = rowId;
                            }
                            continue;
                        }

                        record.title = cursor.getString(1);

                        // A column 2 code from 1 to 6 maps to record type code + 1, so code 4
                        // gives type 5; any other code gives type 1.
                        switch (cursor.getInt(2)) {
                            case 1: {
                                record.type = 2;
                            }
                            break;
                            case 2: {
                                record.type = 3;
                            }
                            break;
                            case 3: {
                                record.type = 4;
                            }
                            break;
                            case 4: {
                                record.type = 5;
                            }
                            break;
                            case 5: {
                                record.type = 6;
                            }
                            break;
                            case 6: {
                                record.type = 7;
                            }
                            break;
                            default: {
                                record.type = 1;
                            }
                            break;
                        }

                        // A type 3 row titled with the home-screen action label, ignoring case, is
                        // shown with the app name string instead.
                        if (record.type == 3 &&
                            !TextUtils.isEmpty(record.title) &&
                            record.title.equalsIgnoreCase(homeLabel)) {
                            record.title = appLabel;
                        }

                        // Remaining columns: 3 is the collapsed flag, 4 the source (anything but 2
                        // becomes 1), 5 the data, 6 the parent id, and 7 to 9 the optional
                        // package, class and user id, which keep the record's defaults when NULL.
                        record.collapsed = cursor.getInt(3) != 0;

                        int source = cursor.getInt(4);
                        if (source == 1) {
                            record.source = 1;
                        } else if (source == 2) {
                            record.source = 2;
                        } else {
                            record.source = 1;
                        }

                        record.data = cursor.getString(5);

                        record.parentId = cursor.getInt(6);

                        // Every row read before the limit is entered here, including rows skipped
                        // below; the second pass checks this map for a child's parent id.
                        mInMemoryItemIndex.put(record.id, i);

                        // Type 5 rows without data take the title as data, so only rows with
                        // neither are skipped below.
                        if (record.data == null && record.type == 5) {
                            record.data = record.title;
                        }

                        if (!cursor.isNull(7)) {
                            record.packageName = cursor.getString(7);
                        }

                        if (!cursor.isNull(8)) {
                            record.className = cursor.getString(8);
                        }

                        if (!cursor.isNull(9)) {
                            record.userId = cursor.getLong(9);
                        }


                        // Rows are dropped for type 2 without a title, type 5 without data, or
                        // type 6 with neither data nor title.
                        boolean skip = false;

                        if (record.type == 2) {
                            if (record.title == null) {
                                skip = true;
                            }
                        }

                        if (record.type == 5) {
                            if (record.data == null) {
                                skip = true;
                            } else {
                                // Marks type 5 records whose data passes
                                // HomeUtils.hasEnoughUrlSeparators.
                                boolean hasEnoughUrlSeparators = HomeUtils.hasEnoughUrlSeparators(record.data);
                                if (hasEnoughUrlSeparators) {
                                    record.hasUrlSeparators = true;
                                }
                            }
                        }

                        if (record.type == 6) {
                            if (record.data == null && record.title == null) {
                                skip = true;
                            }
                        }

                        if (!skip) {

                            // A record whose key is already indexed under the same parent is
                            // dropped, so duplicate table rows show once and the first one read is
                            // kept.
                            boolean isContainedItem = containsItem(record, false);

                            if (!isContainedItem) {

                                // Children go into the list in cursor order like any other row and
                                // are collected for linking after the scan, since a parent may
                                // come later in the cursor.
                                if (record.parentId != 0) {
                                    mComputedItems.add(record);
                                }

                                // With insertChildren false, insertItem adds the row at position i
                                // without a parent object, keeping cursor order.
                                insertItem(i, record, null, true, false);
                                i++;

                            }

                        }

                    } while (cursor.moveToNext());

                    // set last retrieved row id
                    LauncherSearch.setMaxColID(lastColID);

                    // Add child items to parent objects
                    for (int j = 0; j < mComputedItems.size(); j++) {
                        // When a child's parent id is in mInMemoryItemIndex, the first i rows are
                        // scanned and parentItem is the row where the scan stops; otherwise
                        // parentItem stays null and the child row is removed without a refresh.
                        ShortcutRecord jItem = mComputedItems.get(j);
                        ShortcutRecord parentItem = null;
                        if (mInMemoryItemIndex.containsKey(jItem.parentId)) {

                            int parentIndex = mInMemoryItemIndex.get(jItem.parentId);
                            for (int k = 0; k < i; k++) {
                                if (k < items.size()) {
                                    parentItem = items.get(k);
                                    if (parentItem.id == jItem.parentId) {
                                        break;
                                    }
                                } else {

                                    FirebaseAnalytics analytics = Analytics.analytics;
                                }
                            }
                        }
                        if (parentItem != null) {
                            // attach to parent
                            parentItem.setHasChildren(true);
                            // Adding at index 0 reverses cursor order among siblings: children
                            // read as A then B end up as [B, A].
                            parentItem.children.add(0, jItem);
                        } else {

                            int thisIndex = indexOfItem(jItem, true);

                            // An index equal to items.size() means the child is not in the list,
                            // so nothing is removed.
                            boolean contained = thisIndex < items.size();

                            if (contained) {
                                removeItemAt(jItem, thisIndex, true, false, true);
                            }
                        }
                    }

                    // Runs only after the limit was reached: executes deleteSharesBeforeSql with
                    // the highest overflow row id appended, then closes through commitDatabase.
                    if (i >= limit) {
                        openDatabase();
                        mDatabase = database;
                        if (mDatabase != null) {
                            String sql = DelaConstants.deleteSharesBeforeSql + maxOverflowRowId;
                            mDatabase.execSQL(sql);
                        }
                        commitDatabase();
                    }

                }

                if (cursor != null) {
                    cursor.close();
                }

                // Closes through the provider, then asks every related view to redraw from the
                // rebuilt list.
                commitDatabase();
                // Update UI
                refreshViews();
                refreshFolders();

            }
        };

        try {
            // Posting even from the main thread defers the rebuild until the current work, such as
            // a getView pass, has finished.
            new Handler(Looper.getMainLooper()).post(reload);
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }

    }

    /**
     * Opens the shared database
     */
    public void openDatabase() {
        // Stores the provider's handle in database; callers read the field right after and end
        // with commitDatabase.
        DatabaseProvider databaseProvider = DatabaseProvider.getInstance();
        this.database = databaseProvider.openDatabase(context);
    }

    /**
     * Ends a database use by closing through the provider, so openDatabase must run again before
     * the next use.
     */
    public void commitDatabase() {
        DatabaseProvider databaseProvider = DatabaseProvider.getInstance();
        databaseProvider.close();
    }

    /* Count */
    @Override
    public int getCount() {
        // A pending reload is posted here and runs later, so this call still returns the current
        // size. It is posted once, not on every call.
        if (needsReload) {
            needsReload = false;
            reloadItems();
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, while itemAt returns
        // null instead.
        return items.get(position);
    }

    public ShortcutRecord itemAt(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a row is inserted at index 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShortcutRecord item = (ShortcutRecord) getItem(position);

        // Subclasses with an active filter get onDataChanged before each row is bound.
        if (isFilterActive()) {
            onDataChanged();
        }

        // The home search box is looked up lazily and kept once found.
        if (searchBar == null) {
            LauncherSearch searchActivity = LauncherSearch.getInstance();
            if (searchActivity != null) {
                searchBar = searchActivity.getSearchBar();
            }
        }

        ViewHolder holder = null;

        // Fresh rows are inflated from item_presearch_layout; recycled rows reuse their tagged
        // ViewHolder, or get a new one if untagged.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_presearch_layout, parent, false);

            holder = new ViewHolder(convertView);

        } else {
            if (convertView.getTag() == null) {
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item != null) {
                FirebaseAnalytics analytics = Analytics.analytics;
            }

        }

        convertView.setTag(holder);

        holder.position = position;

        // Every part of the row is bound on each call, so a recycled row keeps nothing of its
        // previous item; bindIcon may post this row's removal, which runs after getView returns.
        if (position < getCount()) {
            String label = item.title;

            bindTitle(item, holder.query);

            bindExpandButtons(item, holder, position);

            bindCheckbox(item, holder, position);

            bindLayoutMargins(item, holder);

            bindIcon(holder, item, label);

            // The text click listener receives the row's item, holder, position and title.
            PresearchClickListener onClickListener = new PresearchClickListener(this, item, holder, position, label);

            holder.query.setOnClickListener(onClickListener);

        } else {
            bindTitle(null, holder.query);
            bindExpandButtons(null, holder, position);
            bindIcon(holder, null, ""); // hide icons
            holder.query.setOnClickListener(null);
        }
        return convertView;
    }

    public void onDataChanged() {
    }

    /**
     * Flips collapsed for rows with children, and for type 7 rows even without children, redraws,
     * then writes the new state with persistItem on the calling thread; other rows are left as
     * they are.
     */
    public void toggleExpanded(ShortcutRecord item) {

        boolean expandable = false;

        if (item.type == 7) {
            expandable = true;
        }

        if (item.hasChildren || expandable) {

            if (item.collapsed) {
                item.collapsed = false;
            } else {
                item.collapsed = true;
            }

            onDataChanged();
            refreshViews();
            persistItem(item);
        }
    }

    /**
     * Puts text in the search box of the current mode, moves the cursor to its end and shows the
     * keyboard; without that box it does nothing.
     */
    public void setQuery(String text) {

        if (browserMode) {
            EditText searchBox = browserSearchBar;
            if (searchBox == null) {
                return;
            } else {
                searchBox.setText(text);
                searchBox.setSelection(searchBox.getText().length());
                ViewUtils.showKeyboard(browserSearchBar);
            }
        } else {
            EditText searchBox = searchBar;
            if (searchBox == null) {
                return;
            } else {
                searchBox.setText(text);
                searchBox.setSelection(searchBox.getText().length());
                ViewUtils.showKeyboard(searchBar);
            }
        }
    }

    /**
     * Gives parentItem and each child consecutive new ids after the stored maximum, places them at
     * the top of the list, stores the new maximum and starts InsertChildrenTask. Example: maximum
     * 41, parent P and children [A, B] get ids 42, 43 and 44, both children get parentId 42, and
     * items begins [B, A, P].
     */
    public ShortcutRecord insertChildren(ShortcutRecord parentItem,
                                         ArrayList<ShortcutRecord> childList, boolean mergedCollapsed) {

        int maxColID = LauncherSearch.getMaxColID();
        maxColID++;

        parentItem.id = maxColID;

        insertItem(0, parentItem, null, true, true);

        if (childList.size() > 0) {

            for (int j = 0; j < childList.size(); j++) {
                ShortcutRecord child = childList.get(j);
                child.parentId = parentItem.id;
                maxColID++;

                child.id = maxColID;

                // Insert as a child
                insertItem(0, child, parentItem, true, true);

                if (child.bookmark != null) {
                    child.bookmark.index = child.id;
                }
            }
        }

        LauncherSearch.setMaxColID(maxColID);

        // The collapsed state passed by the caller is set once the children are in.
        parentItem.collapsed = mergedCollapsed;

        // The database write runs on a new thread after the in-memory list is updated, and it
        // receives the ids assigned above.
        Thread thread = new Thread(new InsertChildrenTask(this, childList, parentItem));
        try {
            thread.start();
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }

        return parentItem;
    }

    /**
     * Assigns the next id, so a maximum of 41 gives 42, which also becomes the new maximum,
     * inserts at index 0 through insertItem and starts InsertItemTask with appEntry; a non-null
     * parentItem makes it a child insert.
     */
    public ShortcutRecord insertTopLevel(ShortcutRecord item, ShortcutRecord parentItem,
                                         LauncherEntity appEntry) {

        LauncherSearch.setMaxColID(item.id = LauncherSearch.getMaxColID() + 1);

        insertItem(0, item, parentItem, true, true);

        Thread thread = new Thread(new InsertItemTask(this, item, appEntry));
        try {
            thread.start();
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }

        return item;
    }

    /**
     * Acts only in browser mode with a browser attached: flags the folder-select adapters of both
     * bookmark views dirty before refreshing them, then refreshes all home pages.
     */
    public void refreshBookmarks() {

        onUpdateNeeded(true);

        if (browserMode && browser != null) {

            BrowserBookmarkView urlHistoryView = browser.urlHistoryView;
            BrowserBookmarkView historyListView = browser.searchHistoryView;
            BrowserHomePage homeState = browser.homeState;

            if (urlHistoryView != null) {
                urlHistoryView.getFolderSelectAdapter().dirty = true;
                urlHistoryView.refreshAdapters();
            }

            if (historyListView != null) {
                historyListView.getFolderSelectAdapter().dirty = true;
                historyListView.refreshAdapters();
            }

            if (homeState != null) {
                homeState.refreshAllPages();
            }

        }

    }

    /**
     * Refreshes the browser home pages when a browser with a home state is attached, and does
     * nothing otherwise.
     */
    public void refreshFolders() {

        BrowserHomePage homeState = null;

        if (browser != null) {
            homeState = browser.homeState;
        }

        if (homeState != null) {
            homeState.refreshAllPages();
        }
    }

    /**
     * Asks each view that shows this data to redraw: this adapter through AdapterNotifier, the
     * home and browser pre-search views on the home activity's UI thread, and the browser's two
     * bookmark views directly. Each step is skipped when its activity or view is null.
     */
    public void refreshViews() {

        DelaMain activity = HomeScreenManager.activity;

        onUpdateNeeded(true);

        PreSearchView homePreSearchView = null;
        BrowserBookmarkView urlHistoryView = null;
        BrowserBookmarkView historyListView = null;
        DelaBrowserPreSearchView preSearchView = null;

        if (browserMode) {

            Activity browserActivity = browser;

            if (browserActivity != null) {
                // AdapterNotifier runs with argument 0 on the browser's UI thread in browser mode,
                // and with argument 1 on the home activity's UI thread otherwise.
                Runnable task = new AdapterNotifier(this, 0);
                browserActivity.runOnUiThread(task);
            }

            if (browser != null) {
                DelaBrowserPreSearchView view = browser.preSearchView;
                if (view != null) {

                    Activity activity2 = HomeScreenManager.activity;
                    if (activity2 != null) {
                        activity2.runOnUiThread(new BrowserViewTask(view));
                    }

                }
            }


            if (activity != null) {

                homePreSearchView = activity.preSearchView;
            }

            if (browser != null) {
                BrowserBookmarkView view = browser.searchHistoryView;
                if (view != null) {
                    historyListView = view;
                } else {
                    historyListView = null;
                }
            } else {
                historyListView = null;
            }

            if (browser != null) {
                DelaBrowserPreSearchView view = browser.preSearchView;
                if (view != null) {
                    preSearchView = view;
                } else {
                    preSearchView = null;
                }
            } else {
                preSearchView = null;
            }


        } else {

            if (activity != null) {

                Runnable task = new AdapterNotifier(this, 1);
                activity.runOnUiThread(task);

                homePreSearchView = activity.preSearchView;
                if (homePreSearchView != null) {
                    Activity activity2 = HomeScreenManager.activity;
                    if (activity2 != null) {
                        activity2.runOnUiThread(new AdapterRefresher(homePreSearchView));
                    }
                }
            }

            if (browser != null) {
                DelaBrowserPreSearchView view = browser.preSearchView;
                if (view != null) {
                    preSearchView = view;
                } else {
                    preSearchView = null;
                }
            } else {
                preSearchView = null;
            }


        }

        // In both modes the browser's bookmark views are taken from the browser when one is
        // attached, replacing the history view chosen above.
        if (browser != null) {

            urlHistoryView = browser.urlHistoryView;
            historyListView = browser.searchHistoryView;

        }


        if (homePreSearchView != null) {
            // Each view's search-history adapter is flagged dirty before its refresh is queued or
            // run.
            homePreSearchView.getSearchHistoryAdapter().dirty = true;
            Activity activity1 = HomeScreenManager.activity;
            if (activity1 != null) {
                activity1.runOnUiThread(new AdapterRefresher(homePreSearchView));
            }


        }

        if (preSearchView != null) {

            preSearchView.getSearchHistoryAdapter().dirty = true;

            Activity activity1 = HomeScreenManager.activity;
            if (activity1 != null) {
                activity1.runOnUiThread(new BrowserViewTask(preSearchView));
            }
        }

        // These two refreshAdapters calls run on the calling thread rather than being posted like
        // the ones above.
        if (urlHistoryView != null) {
            urlHistoryView.getSearchHistoryAdapter().dirty = true;
            urlHistoryView.refreshAdapters();
        }

        if (historyListView != null) {

            historyListView.getSearchHistoryAdapter().dirty = true;
            historyListView.refreshAdapters();
        }

    }

    /**
     * Writes only the collapsed flag, as 1 or 0, for the row with item.id, synchronously on the
     * calling thread; with no database nothing is written, but the provider is still closed.
     */
    public void persistItem(final ShortcutRecord item) {

        openDatabase();
        SQLiteDatabase mDatabase = database;

        if (mDatabase != null) {

            SQLiteStatement updateStatement = mDatabase
                    .compileStatement(DelaConstants.updateShareCollapsedSql);

            updateStatement.bindLong(1, item.collapsed ? 1 : 0);
            updateStatement.bindLong(2, item.id);

            updateStatement.executeUpdateDelete();

        }

        commitDatabase();

    }

    /**
     * Overwrites all eight flags at once, with the showAll argument going into
     * displayOptions.enabled; rows pick up the change on their next bind.
     */
    public void setDisplayOptions(boolean showIcons,
                                  boolean showCheckboxes, boolean urlStyle,
                                  boolean showAll, boolean separators, boolean showFolderIcons,
                                  boolean showBookmarkButtons, boolean enableSaveButton) {
        displayOptions.showCheckboxes = showCheckboxes;
        displayOptions.showIcons = showIcons;
        displayOptions.urlStyle = urlStyle;
        displayOptions.enabled = showAll;
        displayOptions.showSeparators = separators;
        displayOptions.showFolderIcons = showFolderIcons;
        displayOptions.showBookmarkButtons = showBookmarkButtons;
        displayOptions.enableSaveButton = enableSaveButton;
    }

    /**
     * The list and index come from LauncherSearch getters rather than being created here, so this
     * adapter reads and writes whatever instances those return; the defaults are eight positional
     * flags for DisplayOptions, and no reload is pending at start.
     */
    public GroupAdapter(Context context) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = LauncherSearch.getSearchHistory();
        this.itemIndex = LauncherSearch.getSearchMap();

        this.needsReload = false;

        this.searchBar = null;
        this.browserSearchBar = null;

        this.displayOptions = new DisplayOptions(
                true,
                false,
                false,
                false,
                true,
                false,
                false,
                false
        );

        this.bookmarkView = null;

    }

    /**
     * Builds the itemIndex key from normalized text, the ColumnValues type value and the parent id
     * joined by semicolons. Type 5 uses data, type 6 uses data when set and the title otherwise,
     * and every other type the title, each trimmed and lower-cased, with URLs also passed through
     * toDisplayUrl with true. The text used must be non-null. Example: a title of " Maps " under
     * parent 0 gives "maps;" + typeValue + ";0", the same key as "maps".
     */
    public String buildKey(ShortcutRecord shortcutRecord) {

        int columnIndex = ColumnValues.typeValue(shortcutRecord.type);
        int parentId = shortcutRecord.parentId;

        String trim = null;

        switch (shortcutRecord.type) {
            case 5: {
                trim = shortcutRecord.data.trim().toLowerCase();
                trim = HomeUtils.toDisplayUrl(trim, true);
            }
            break;
            case 6: {
                if (shortcutRecord.data != null) {
                    trim = shortcutRecord.data.trim().toLowerCase();
                    trim = HomeUtils.toDisplayUrl(trim, true);
                } else {
                    trim = shortcutRecord.title.trim().toLowerCase();
                }
            }
            break;
            default: {
                trim = shortcutRecord.title.trim().toLowerCase();
            }
        }

        String key = null;

        key = trim + ";" + columnIndex + ";" + parentId;


        return key;

    }

    /**
     * Returns data, or the title when data is empty, with ensureHttpsScheme applied; isSameItem
     * compares URL rows by this value.
     */
    public String displayKey(ShortcutRecord item) {
        String ret = null;
        if (!TextUtils.isEmpty(item.data)) {
            ret = HomeUtils.ensureHttpsScheme(item.data);
        } else {
            ret = HomeUtils.ensureHttpsScheme(item.title);
        }
        return ret;
    }

    /**
     * Source 1 rows prefer non-empty data over the title, and other rows with data prefer a
     * non-empty title; types 5 and 6 then pass through toDisplayUrl with false. Example: source 2
     * with data set and an empty title gives the data.
     */
    public String displayName(ShortcutRecord item) {
        String ret = null;
        if (item.data != null && (item.source != 1)) {

            if (item.title != null && !item.title.isEmpty()) {
                ret = item.title;
            } else {
                ret = item.data;
            }
        } else {
            if (!TextUtils.isEmpty(item.data)) {
                ret = item.data;
            } else {
                ret = item.title;
            }
        }

        if (item.type == 5
                || item.type == 6) {
            ret = HomeUtils.toDisplayUrl(ret, false);
        }

        return ret;
    }

    /**
     * Clears focus from the query box of the current mode; with reset, the browser's box is reset
     * or the home search is closed with clearAllFocus passed on. Browser mode without a browser
     * does nothing.
     */
    public void clearSearchFocus(boolean reset, boolean clearAllFocus) {
        if (browserMode) {
            if (browser != null) {
                ViewUtils.clearFocus(browser.queryTextBox);
                if (reset) {
                    this.browser.resetSearchBox();
                }
            }
        } else {
            LauncherSearch search = LauncherSearch.getInstance();
            ViewUtils.clearFocus(search.queryTextBox);
            if (reset) {
                search.closeSearch(clearAllFocus);
            }
        }
    }

    /**
     * Returns the first matching position, or items.size() when none matches. With isIndexColumn
     * it matches by id first and, if no id matches, falls back to isSameItem; without it only
     * isSameItem is used.
     */
    public int indexOfItem(ShortcutRecord item, boolean isIndexColumn) {

        int justOutsideList = items.size();

        int i = 0;
        for (i = 0; i < items.size(); i++) {
            ShortcutRecord iItem = items.get(i);
            if (isIndexColumn ? iItem.id == item.id
                    : isSameItem(item, iItem).booleanValue()) {
                break;
            }
        }

        // Fallback to unique data index lookup
        if (isIndexColumn && i >= justOutsideList) {
            int index = 0;
            for (index = 0; index < items.size(); index++) {
                ShortcutRecord iItem = items.get(index);
                boolean sameItem = isSameItem(item, iItem);
                if (sameItem) {
                    break;
                }
            }
            i = index;
        }

        return i;
    }

    /**
     * Rows must agree on source, parent id and type first. Type 5, and type 6 with data, compare
     * lower-cased displayKey values through toDisplayUrl with true; type 3 rows also need the same
     * userId; all other rows compare trimmed, lower-cased titles. A null on either side gives
     * false.
     */
    public Boolean isSameItem(ShortcutRecord item, ShortcutRecord iItem) {

        if (item == null || iItem == null) {
            return Boolean.FALSE;
        }

        if (item.source != iItem.source) {
            return false;
        }

        if (item.parentId != iItem.parentId) {
            return false;
        }

        if (item.type != iItem.type) {
            return false;
        }

        boolean sameItem = false;

        if (item.type == 5
                || (item.type == 6
                && item.data != null)) {

            String shrDisplayKey = displayKey(item);
            shrDisplayKey = shrDisplayKey.toLowerCase();
            String iShrDisplayKey = displayKey(iItem);
            iShrDisplayKey = iShrDisplayKey.toLowerCase();
            String displayUrl = HomeUtils.toDisplayUrl(shrDisplayKey, true);
            String displayUrl2 = HomeUtils.toDisplayUrl(iShrDisplayKey, true);
            sameItem = displayUrl.equals(displayUrl2);

        } else {

            if (item.type == 3
                    && iItem.type == 3) {

                if (item.userId == iItem.userId) {
                    String key1 = item.title.trim().toLowerCase();
                    String key2 = iItem.title.trim().toLowerCase();
                    sameItem = key1.equals(key2);
                }

            } else {
                String key1 = item.title.trim().toLowerCase();
                String key2 = iItem.title.trim().toLowerCase();
                sameItem = key1.equals(key2);
            }
        }

        return sameItem;
    }


    /**
     * Unchecks every row without redrawing; toggleCheck, which calls it, runs notifyDataSetChanged
     * afterward.
     */
    public void clearSelection() {
        final int size = getCount();
        for (int i = 0; i <
                size; i++) {
            ShortcutRecord item = (ShortcutRecord) getItem(i);
            if (item.checked) {
                item.checked = false;
            }

        }
    }

    /**
     * Caches a row's child views, found once when the row is inflated or first reused and stored
     * as its tag; position is updated on every bind and read by bindIcon for its click listener.
     */
    public static class ViewHolder {
        public final TextView query;
        public final TextView queryGap;
        public final ImageView appIcon;
        public final ImageView searchIcon;
        public final TextView deleteContainer;
        public final ImageView deleteIcon;
        public final TextView expandContainer;
        public final ImageView expandIcon;
        public final ImageView folderIcon;
        public final ImageView checkbox;
        public final TextView checkboxContainer;
        public final View separator;

        public int position;

        public ViewHolder(View convertView) {
            query = (TextView) convertView.findViewById(R.id.presearch_query);
            searchIcon = (ImageView) convertView.findViewById(
                    R.id.presearch_datatype_search_image);
            appIcon = (ImageView) convertView.findViewById(
                    R.id.presearch_datatype_app_image);
            deleteIcon = (ImageView) convertView.findViewById(
                    R.id.presearch_delete_row_image);
            folderIcon = (ImageView) convertView.findViewById(R.id.presearch_folder_image);
            deleteContainer = (TextView) convertView.findViewById(
                    R.id.presearch_delete_row_container);
            expandIcon = (ImageView) convertView.findViewById(R.id.presearch_expand_button);
            expandContainer = (TextView) convertView.findViewById(
                    R.id.presearch_expand_row_container);
            queryGap = (TextView) convertView.findViewById(
                    R.id.presearch_query_gap);
            checkbox = (ImageView) convertView.findViewById(
                    R.id.presearch_query_checkbox);
            checkboxContainer = (TextView) convertView.findViewById(
                    R.id.presearch_query_checkbox_container);
            separator = convertView.findViewById(R.id.presearch_bottom_separator_line);
        }
    }


    /**
     * A null browser leaves browserSearchBar as it was, so setQuery keeps using the previous box.
     */
    public void setBrowser(boolean browserMode,
                           DelaBrowser mDelaBrowser) {
        this.browserMode = browserMode;
        this.browser = mDelaBrowser;

        if (mDelaBrowser != null) {
            this.browserSearchBar = mDelaBrowser.queryTextBox;
        }
    }


    /**
     * Called after list changes and does nothing here; subclasses can override it to react to
     * them.
     */
    public void onUpdateNeeded(boolean isNeeded) {
        // no-op
    }


}
