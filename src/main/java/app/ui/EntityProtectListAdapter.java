/*
 * Drives a selectable settings list whose rows come either from launcher item lists or from a
 * cached model. The activity's save and clear-pin buttons are enabled only while some row is
 * checked. The constructor loads the full launcher list once and runs applyFilter with no key.
 * Later keys either restore that full list or start a background loader and swap in an empty list.
 * getView draws each row from whichever list getCount reports, and the selection helpers walk the
 * same lists to clear, reorder or collect checked rows.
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

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.DataLoaderThread;
import app.browser.EntityListItemHolder;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.browser.ItemCache;
import app.browser.LoadRequest;
import app.data.ColumnValues;
import app.types.EntityTypes;
import app.util2.Analytics;
import app.util2.ImageUtils;

/**
 * Backs a settings list in one of two shapes, chosen by isAppMode(): LauncherEntity items in
 * searchResults/allApps, or AppEntry items in contactGroups. Only the list for the current shape
 * is read.
 */
public class EntityProtectListAdapter extends BaseAdapter {
    public static final int DEFAULT_MODE = 0;

    /**
     * The loader started by the latest non-empty search key. applyFilter interrupts and drops it
     * before starting the next one, so this field holds at most one loader at a time.
     */
    public DataLoaderThread searchThread;

    /**
     * Fixed at construction. isAppMode and loadDefaultItems read it through EntityTypes.ordinal,
     * while loadIcon, getView and applyFilter compare the raw value with 2 or 3.
     */
    public final int mode;
    public final DelaSettingsSetEntityProtectActivity activity;
    /**
     * Rows shown in launcher-item mode. This is the allApps list itself when the key is empty, or
     * a new list created for each search.
     */
    public ArrayList<LauncherEntity> searchResults;
    public ArrayList<AppEntry> contactGroups;
    /**
     * Filled once in the constructor by loadDefaultItems, so it is never null afterwards.
     */
    public ArrayList<LauncherEntity> allApps;

    /**
     * Resets the check flag on every row of the list for the current mode; an empty or null list
     * is skipped. In launcher-item mode only searchResults is walked, and that is allApps itself
     * when no key is set.
     */
    public final void clearSelection() {
        if (isAppMode()) {
            if (searchResults != null && searchResults.size() > 0) {
                for (int i = 0; i < searchResults.size(); i++) {
                    LauncherEntity entry = searchResults.get(i);
                    entry.checked = false;
                }
            }
        }
        else {
            if (contactGroups != null && contactGroups.size() > 0) {
                for (int j = 0; j < contactGroups.size(); j++) {
                    AppEntry entry = contactGroups.get(j);
                    entry.selected = false;
                }
            }
        }
    }

    /**
     * In launcher-item mode the checked rows are collected from allApps rather than the filtered
     * searchResults, so rows hidden by the current key still count. Nothing is collected when
     * getCount is zero, even if allApps holds checked rows.
     */
    public ArrayList<LauncherEntity> getSelectedItems() {
        ArrayList<LauncherEntity> items = new ArrayList <>();
        final int count = getCount();

        if (count > 0) {
            if (isAppMode()) {
                for (int i = 0; i < allApps.size(); i++) {
                    LauncherEntity entry = allApps.get(i);
                    if (entry.checked) {
                        items.add(entry);
                    }
                }
            }
            else {
                // Other modes map each selected AppEntry back to its LauncherEntity through the
                // manager; entries with no match are dropped, and a null manager gives an empty
                // result.
                HomeScreenManager manager = HomeScreenManager.getInstance();
                if (manager != null) {
                    for (int i = 0; i < contactGroups.size(); i++) {
                        AppEntry entry = contactGroups.get(i);
                        if (entry.selected) {
                            LauncherEntity entry2 = manager.findFolderItem(entry);
                            if (entry2 != null) {
                                items.add(entry2);
                            }
                        }
                    }
                }
            }
        }

        return items;
    }

    /**
     * Only acts outside launcher-item mode. With no entry or no icon, mode 3 falls back to the
     * apps folder icon and any other mode falls back to the contacts folder icon. getView passes a
     * null entry for rows past the end.
     */
    public final void loadIcon(AppEntry entry, ImageView imageView) {
        if (!isAppMode()) {
            if (entry != null && entry.icon != null) {
                HomeUtils.setShapedIcon(activity, imageView, entry.icon);
            }
            else {
                Drawable defaultIcon = mode == 3
                        ? HomeScreenManager.appsFolderIcon
                        : HomeScreenManager.contactsFolderIcon;
                imageView.setImageDrawable(defaultIcon);
            }
        }
    }

    /**
     * Enables both activity buttons if at least one listed row is checked and disables them
     * otherwise, then redraws so the checkbox images follow the new state. Example: rows
     * [unchecked, checked] enable both buttons.
     */
    public void updateButtons() {
        boolean enableButtons = false;
        final int count = getCount();

        if (isAppMode()) {
            for (int i = 0; i < count; i++) {
                if (searchResults.get(i).checked) {
                    enableButtons = true;
                }
            }
        }
        else {
            for (int i = 0; i < count; i++) {
                if (contactGroups.get(i).selected) {
                    enableButtons = true;
                }
            }
        }

        if (activity != null) {
            activity.saveButton.setEnabled(enableButtons);
            activity.clearPinButton.setEnabled(enableButtons);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds searchResults in two passes: checked rows first, then unchecked rows, each kept in
     * original order. For [A checked, B, C checked] the result is [A, C, B]. The buttons end up
     * enabled only if some row was checked. Other modes do nothing.
     */
    public final void moveSelectedToTop() {
        if (isAppMode()) {
            final int count = getCount();
            boolean selected = false;

            if (count > 0) {
                ArrayList<LauncherEntity> newList = new ArrayList <>();
                for (int i = 0; i < count; i++) {
                    LauncherEntity item = searchResults.get(i);
                    if (item.checked) {
                        newList.add(item);
                    }
                    if (item.checked) {
                        selected = true;
                    }
                }
                for (int i = 0; i < count; i++) {
                    LauncherEntity item = searchResults.get(i);
                    if (!item.checked) {
                        newList.add(item);
                    }
                }
                searchResults = newList;
            }

            if (activity != null) {
                activity.saveButton.setEnabled(selected);
                activity.clearPinButton.setEnabled(selected);
            }
        }
    }

    @Override
    public View getView(final int pos, View v, final ViewGroup parent) {
        EntityListItemHolder holder;

        // A recycled view reuses the holder stored in its tag. A view with no tag gets a new
        // holder attached, so the field reads below always have one.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            v = inflater.inflate(R.layout.item_delamain_gf_entity_list, parent, false);
            holder = new EntityListItemHolder(v);
            v.setTag(holder);
        }
        else {
            holder = (EntityListItemHolder) v.getTag();
            if (holder == null) {
                holder = new EntityListItemHolder(v);
                v.setTag(holder);
            }
        }

        TextView title = holder.nameText;
        ImageView selectedIcon = holder.checkBox;
        ImageView icon = holder.folderImage;
        RelativeLayout layout = holder.container;

        if (isAppMode()) {
            if (pos >= getCount()) {
                title.setText(null);
            }
            else {
                LauncherEntity entry = searchResults.get(pos);
                title.setText(entry.label);
                // In mode 3 the icon goes through ImageUtils.applyDrawable; in other modes it is
                // set directly.
                if (mode == 3) {
                    ImageUtils.applyDrawable(entry.getIcon(activity, false), icon);
                }
                else {
                    icon.setImageDrawable(entry.getIcon(activity, false));
                }
                if (!entry.checked) {
                    selectedIcon.setImageResource(R.drawable.ic_dela_checkbox_square_presearch_color);
                }
                else {
                    selectedIcon.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
                }
            }
        }
        else {
            if (pos >= getCount()) {
                loadIcon(null, icon);
                title.setText(null);
            }
            else {
                AppEntry entry = contactGroups.get(pos);
                loadIcon(entry, icon);
                title.setText(entry.title);
                if (!entry.selected) {
                    selectedIcon.setImageResource(R.drawable.ic_dela_checkbox_square_presearch_color);
                }
                else {
                    selectedIcon.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
                }
            }
        }

        // A new listener is set on every bind, so its stored position matches the row the recycled
        // view now shows.
        layout.setOnClickListener(new ItemClickListener(this, pos));

        return v;
    }

    /**
     * An empty or null key restores the full list, and with clearResults it also unchecks every
     * row. A non-empty key stops the previous loader and starts a new one. Outside launcher-item
     * mode the key is ignored, and the whole model is copied with every entry unselected. Each
     * path ends with notifyDataSetChanged.
     */
    public void applyFilter(String key, boolean clearResults) {
        if (isAppMode()) {
            if (TextUtils.isEmpty(key)) {
                searchResults = allApps != null
                        ? allApps
                        : loadDefaultItems();
                if (clearResults) {
                    clearSelection();
                }
            }
            else {
                if (!TextUtils.isEmpty(key)) {
                    LoadRequest loadRequest = new LoadRequest();
                    loadRequest.key = key;
                    loadRequest.updateSettings = true;
                    loadRequest.settingsActivity = activity;

                    if (searchThread != null) {
                        searchThread.interrupt();
                        searchThread = null;
                    }
                    loadRequest.source = mode == 3
                            ? ColumnValues.PageType.Contacts
                            : ColumnValues.PageType.AllApps;

                    // The loader gets the launcher activity, while the request carries the
                    // settings activity. With no launcher activity no loader starts, and the list
                    // stays empty.
                    DelaMain activity = HomeScreenManager.activity;
                    // Emptied before the loader starts, so rows for the previous key are not shown
                    // during the new search.
                    searchResults = new ArrayList <>();

                    if (activity != null) {
                        searchThread = new DataLoaderThread(activity, loadRequest);
                        try {
                            searchThread.start();
                        }
                        catch (Exception e) {
                            // A start failure is logged as an event rather than thrown, which
                            // leaves searchResults empty.
                            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
                        }
                    }
                }
                else {
                    searchResults = loadDefaultItems();
                }
            }
        }
        else {
            ItemCache model;
            if (mode == 2) {
                model = HomeScreenManager.getContactsModel();
            }
            else {
                model = HomeScreenManager.getAllAppsModel();
            }
            contactGroups = new ArrayList <>();

            // A null or empty model leaves contactGroups as an empty list, so getCount returns
            // zero instead of failing.
            if (model != null && model.cache.size() > 0) {
                ArrayList <AppEntry> all = model.getAll();
                for (int i = 0; i < all.size(); i++) {
                    AppEntry entry = all.get(i);
                    contactGroups.add(entry);
                    entry.selected = false;
                }
            }
            else {
                contactGroups = new ArrayList <>();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * mode and activity are stored before loadDefaultItems and applyFilter run, because isAppMode
     * reads mode and the loaders receive activity. allApps is set before applyFilter so that the
     * empty-key path reuses it instead of loading again.
     */
    public EntityProtectListAdapter(DelaSettingsSetEntityProtectActivity activity,
                              int mode) {
        this.mode = mode;
        this.activity = activity;
        this.allApps = loadDefaultItems();
        applyFilter(null, true);
    }

    /**
     * Never returns null. Outside launcher-item mode, or for a type without a case, it returns a
     * new empty list. Type 2 asks the manager for contact items, and type 3 takes the visible
     * launcher items.
     */
    public ArrayList<LauncherEntity> loadDefaultItems() {
        HomeScreenManager manager = HomeScreenManager.getInstance();
        ArrayList <LauncherEntity> results = null;

        if (isAppMode()) {
            switch (EntityTypes.ordinal(mode)) {
                case 2:
                    results = manager.getContactItems(activity, false);
                    break;

                case 3:
                    results = HomeScreenManager.getVisibleItems(false);
                    break;
            }
        }

        if (results == null) {
            results = new ArrayList <>();
        }

        return results;
    }

    // Types 2 and 3 list LauncherEntity items, the other types list AppEntry items
    public final boolean isAppMode() {
        final int type = EntityTypes.ordinal(mode);
        return type != 0
                && type != 1
                && (type == 2 ||
                type == 3);
    }

    @Override
    public int getCount() {
        if (isAppMode()) {
            return searchResults == null ? 0 : searchResults.size();
        }
        else {
            return contactGroups == null ? 0 : contactGroups.size();
        }
    }

    @Override
    public Object getItem(int pos) {
        if (isAppMode()) {
            return searchResults == null || pos >= searchResults.size() ? null : searchResults.get(pos);
        }
        else {
            return contactGroups == null || pos >= contactGroups.size() ? null : contactGroups.get(pos);
        }
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the row id, so ids do not follow an item across filtering or
        // reordering.
        return pos;
    }
}
