/*
 * Writes a parent shortcut record and then each record of a child list as rows in the SH table. It
 * opens the store's database and inserts one row per non-null record, with its collapsed flag,
 * level, type, parent id and optional title and url. It commits once after the loop. The store's
 * scrollOffset counts inserted rows; if it has reached 1000 before the batch, it is reset to 0 and
 * the store reloads its items.
 */
package app.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import app.data.ColumnValues;

public class InsertChildrenTask implements Runnable {
    public final GroupAdapter store;
    public final ArrayList<ShortcutRecord> items;
    public final ShortcutRecord item;

    public InsertChildrenTask(GroupAdapter store, ArrayList<ShortcutRecord> items, ShortcutRecord item) {
        this.store = store;
        this.items = items;
        this.item = item;
    }

    @Override
    public void run() {

        store.openDatabase();

        if (store.database == null || items == null) {
            return;
        }

        // There is one pass for the parent record plus one per child, so 3 children give 4 passes,
        // and pass 0 is the parent.
        int totalCount = 1 + items.size();

        if (store.scrollOffset >= 1000) {
            store.scrollOffset = 0;
            store.reloadItems();
        }

        for (int i = 0; i < totalCount; i++) {

            ShortcutRecord item = null;

            if (i == 0) {
                item = this.item;
            } else {
                int idx = i - 1;
                if (idx < items.size() && idx >= 0) {
                    item = items.get(idx);
                }
            }

            // Null records are skipped before the counter is increased, so they are not counted.
            if (item == null) {
                continue;
            }

            int type = ColumnValues.typeValue(item.type);
            int level = ColumnValues.kindValue(item.source);

            boolean collapsedFlag = item.collapsed;
            int collapsed = (collapsedFlag) ? 1 : 0;

            ContentValues values = new ContentValues();
            values.put("SHCollapsed", collapsed);
            values.put("SHOLevel", level);
            values.put("SHType", type);
            values.put("SHOParent", item.parentId);

            String title = item.title;
            if (title != null) {
                values.put("SHTitle", title);
            }
            String url = item.data;
            if (url != null) {
                values.put("SHUrl", url);
            }
            // A failed insert is printed and the loop continues; the counter still increases for
            // that record.
            try {
                store.database.insert("SH", null, values);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            store.scrollOffset++;
        }

        store.commitDatabase();
    }
}
