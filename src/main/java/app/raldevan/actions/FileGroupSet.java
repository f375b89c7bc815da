/*
 * Holds the files of one group and the display state a list adapter reads from it. The list can be
 * shown in full or cut to a limit, and a selection count is kept. The dirty flag is raised on each
 * change so the owner knows to rebuild the group's rows. The parent DayBucket is fixed at
 * construction.
 */
package app.raldevan.actions;

import android.content.Context;

import com.mirolix.launcher.R;

import java.util.ArrayList;

public class FileGroupSet {
    public ArrayList<TransferFile> items;
    public boolean loaded;
    public int limit;
    public int selectedCount;
    public boolean limited;
    public boolean collapsed, dirty;
    public final DayBucket group;

    /**
     * Creates the list on first use. Once a limited group holds ten or more files it is switched
     * to unlimited, so the size check is against the default limit of 9.
     */
    public void add(TransferFile file, boolean prepend) {
        if (items == null) {
            items = new ArrayList();
        }
        if (prepend) {
            items.add(0, file);
        } else {
            items.add(file);
        }
        if (limited && items.size() > 9) {
            limited = false;
        }
        dirty = true;
    }

    /**
     * Returns zero when there is no list. When unlimited it returns the smaller of limit and size,
     * e.g. limit 9 with 12 items gives 9. When limited it sets limit to the size and returns the
     * size.
     */
    public int computeCount() {
        int count = 0;
        if (items != null) {
            count = limit;
            int actualCount = items.size();
            if (!limited) {
                if (actualCount > limit) {
                    return count;
                } else {
                    count = items.size();
                }
                return count;
            } else {
                limit = actualCount;
            }
            count = actualCount;
        }

        return count;
    }

    /**
     * Changes the count only when the file's flag actually flips, so repeated calls with the same
     * value are harmless, and it never lets the count drop below zero.
     */
    public void setSelected(TransferFile file, boolean selected) {
        boolean prior = file.selected;
        file.selected = selected;
        if (selected) {
            if (!prior) {
                selectedCount++;
            }
        } else if (prior) {
            if (selectedCount > 0) {
                selectedCount--;
            }
        }
    }

    /** Marks the group for a rebuild, so its rows are drawn again with the current images. */
    public void updateImages() {
        dirty = true;
    }

    /**
     * Starts unlimited, expanded, not loaded and dirty, with a display limit of 9 rows.
     */
    public FileGroupSet(Context context, ArrayList<TransferFile> list, DayBucket parent) {
        items = list;
        loaded = false;
        selectedCount = 0;
        dirty = true;

        int titleHeight = context.getResources().getDimensionPixelSize(R.dimen.raldevan_entity_item_height);
        int entityHeight = context.getResources().getDimensionPixelSize(R.dimen.raldevan_entity_item_height);

        group = parent;

        limit = 9;
        limited = false;
        collapsed = false;
    }
}
