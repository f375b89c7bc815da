/*
 * Scans the combined entity adapter's cached rows and locks entries whose names start with the
 * given prefix, redrawing the list after each match.
 */
package app.raldevan.actions;

import app.ui.ShareDocAdapter;

import com.mirolix.raldevan.RaldeVanDocList;

/**
 * Marks the entries whose name starts with the given prefix.
 */
public class SearchHighlightRunnable implements Runnable {

    public final RaldeVanDocList docList;
    public final String prefix;
    public SearchHighlightRunnable (RaldeVanDocList raldeVanDocList, String prefix) {
        docList = raldeVanDocList;
        this.prefix = prefix;
    }

    @Override
    public void run () {

        ShareDocAdapter adapter = docList.combinedEntityAdapter;
        int count = adapter.getCount();
        // When itemCache exists, its size replaces getCount(), since rows are read from the cache
        // and not from the adapter.
        if (adapter.itemCache != null) count = adapter.itemCache.size();
        for (int i = 0; i < count; i++) {

            TabHolder tabHolder = adapter.itemCache.get(i);
            // Rows with tabId 1 are skipped; other rows are checked in slots 1 to 3, because j
            // runs from 0 to 2 and getSlot is called with j + 1.
            if (tabHolder.tabId != 1) {
                for (int j = 0; j < 3; j++) {
                    TransferFile entity = tabHolder.getSlot(j + 1);

                    if (entity != null && entity.name != null && entity.name.startsWith(prefix)) {
                        // Mark the entry and redraw the list
                        entity.locked = true;
                        adapter.notifyDataSetChanged();
                        // Only the first matching slot of a row is locked: if slots 1 and 2 both
                        // match, only slot 1 is marked.
                        break;
                    }
                }
            }
        }
    }
}
