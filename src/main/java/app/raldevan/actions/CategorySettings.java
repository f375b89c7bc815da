/*
 * Holds one category's display options (sort by name, and hidden name, size and date columns) and
 * persists them in SharedPreferences, keyed by the storage type's index. The constructor starts
 * from the flags passed in and lets a stored value override each one. save writes back only the
 * flags the caller selects. Each flag is stored as an int: 1 means true and 2 means false. Any
 * other stored number leaves the constructor flag as passed. clear drops the cached buckets, items
 * and observers together.
 */
package app.raldevan.actions;

import android.content.Context;
import android.content.SharedPreferences;

import app.db.DelaConstants;
import app.util2.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CategorySettings {

    public HashMap<String, DayBucket> cache;
    public int notificationCount;

    final public Context context;

    public final DelaConstants.ShareObjectType storage;
    public boolean sizeHidden;
    public ArrayList<DayBucket> items;
    final public String categoryName;
    public boolean nameHidden;
    public boolean dateHidden;
    public boolean sortByName;
    public int sortMode;
    public String label;
    public ArrayList<TabHolder> observers;
    public final int categoryType;


    public CategorySettings(Context ctx, DelaConstants.ShareObjectType storage, String name, boolean sizeHidden,
                            boolean nameHidden, boolean dateHidden, boolean sortByName, int type) {
        this.context = ctx;
        this.storage = storage;
        this.categoryName = name;
        this.items = null;
        this.sizeHidden = sizeHidden;
        this.nameHidden = nameHidden;
        this.dateHidden = dateHidden;
        this.sortByName = sortByName;
        this.sortMode = 0;
        this.label = null;
        this.categoryType = type;

        // The constructor flag is encoded as 1 or 2 and used as the getInt default, so a missing
        // key gives back the same value and leaves the flag unchanged.
        int prefSortBy = 0, prefNameHidden = 0, prefSizeHidden = 0, prefDateHidden = 0;
        final int STORED_TRUE = 1;
        final int STORED_FALSE = 2;
        SharedPreferences prefs = null;

        // SortBy
        int ind = DelaConstants.objectTypeIndex(this.storage);
        // Keys carry the storage type's index, so each ShareObjectType keeps its own settings;
        // e.g. index 3 gives the key CategorySortBy3.
        String sortBy = "CategorySortBy" + ind;

        if (this.sortByName) {
            prefSortBy = STORED_TRUE;
        } else {
            prefSortBy = STORED_FALSE;
        }

        String prefsName = PrefsUtils.prefsName;
        // A stored 1 or 2 overrides the constructor flag; a stored value such as 0 matches neither
        // branch, so the flag stays as passed.
        prefs = this.context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE);
        prefSortBy = prefs.getInt(sortBy, prefSortBy);
        if (prefSortBy == STORED_TRUE) {
            this.sortByName = true;
        } else if (prefSortBy == STORED_FALSE) {
            this.sortByName = false;
        }

        // Name hidden
        sortBy = "CategoryNameHidden" + ind;

        if (this.nameHidden) {
            prefNameHidden = STORED_TRUE;
        } else {
            prefNameHidden = STORED_FALSE;
        }

        prefs = this.context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE);
        prefNameHidden = prefs.getInt(sortBy, prefNameHidden);
        if (prefNameHidden == STORED_TRUE) {
            this.nameHidden = true;
        } else if (prefNameHidden == STORED_FALSE) {
            this.nameHidden = false;
        }

        // Size hidden
        sortBy = "CatgeorySizeHidden" + ind;

        if (this.sizeHidden) {
            prefSizeHidden = STORED_TRUE;
        } else {
            prefSizeHidden = STORED_FALSE;
        }

        prefs = this.context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE);
        prefSizeHidden = prefs.getInt(sortBy, prefSizeHidden);
        if (prefSizeHidden == STORED_TRUE) {
            this.sizeHidden = true;
        } else if (prefSizeHidden == STORED_FALSE) {
            this.sizeHidden = false;
        }

        // Date hidden
        sortBy = "CategoryDateHidden" + ind;

        if (this.dateHidden) {
            prefDateHidden = STORED_TRUE;
        } else {
            prefDateHidden = STORED_FALSE;
        }

        prefs = this.context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE);
        prefDateHidden = prefs.getInt(sortBy, prefDateHidden);
        if (prefDateHidden == STORED_TRUE) {
            this.dateHidden = true;
        } else if (prefDateHidden == STORED_FALSE) {
            this.dateHidden = false;
        }
    }

    /**
     * Drops the cached bucket map, the item list and the observer list. The persisted flags and
     * the four display fields keep their values.
     */
    public void clear() {
        cache = null;
        this.items = null;
        this.observers = null;
    }

    /**
     * Each argument selects whether that flag is written, not what value it gets; the value comes
     * from the current field, with 1 for true and 2 for false. E.g. save(true, false, false,
     * false) with sortByName false writes 2 under CategorySortBy plus the index and leaves the
     * other three keys untouched.
     */
    public void save(boolean sortBy, boolean nameHidden, boolean sizeHidden, boolean dateHidden) {
        // Persist the requested settings
        int ind = DelaConstants.objectTypeIndex(this.storage);
        if (sortBy) {
            String objKey = "CategorySortBy" + ind;
            int sortValue = 0;
            if (this.sortByName) {
                sortValue = 1;
            } else {
                sortValue = 2;
            }
            PrefsUtils.putInt(this.context, objKey, sortValue);
        }
        if (nameHidden) {
            String objKey = "CategoryNameHidden" + ind;
            int sortValue = 0;
            if (this.nameHidden) {
                sortValue = 1;
            } else {
                sortValue = 2;
            }
            PrefsUtils.putInt(this.context, objKey, sortValue);
        }
        if (sizeHidden) {
            String objKey = "CatgeorySizeHidden" + ind;
            int sortValue = 0;
            if (this.sizeHidden) {
                sortValue = 1;
            } else {
                sortValue = 2;
            }
            PrefsUtils.putInt(this.context, objKey, sortValue);
        }
        if (dateHidden) {
            String objKey = "CategoryDateHidden" + ind;
            int sortValue = 0;
            if (!this.dateHidden) {
                sortValue = 2;
            } else {
                sortValue = 1;
            }
            PrefsUtils.putInt(this.context, objKey, sortValue);
        }
    }
}
