/*
 * Deletes a shortcut row by id from the SH table. When asked, and when the parent id is non-zero,
 * it also deletes every row whose parent is that id, then commits. It keeps the store's
 * scrollOffset row counter in step by lowering it once per reported child and once for the row,
 * never below 0.
 */
package app.ui;

import app.db.DelaConstants;

public class RemoveTask implements Runnable {
    public final GroupAdapter store;
    public final boolean deleteChildren;
    public final int rowId, parentRowId, childCount;

    public RemoveTask(GroupAdapter store, int idx,
                      int parentid, boolean deleteChildren,
                      int childCount) {

        this.store = store;
        this.rowId = idx;
        this.parentRowId = parentid;
        this.deleteChildren = deleteChildren;
        this.childCount = childCount;
    }

    @Override
    public void run() {

        store.openDatabase();

        if (store.database == null) {
            return;
        }

        String whereClause = DelaConstants.whereShareIdSql + rowId;

        store.database.delete("SH", whereClause, null);

        if (parentRowId != 0 && deleteChildren) {

            whereClause = DelaConstants.whereShareParentSql + parentRowId;

            store.database.delete("SH", whereClause, null);

            if (childCount > 0) {

                // The child count comes from the caller, not from the delete result. With the
                // counter at 2 and 5 children, it stops at 0 and the final decrement is skipped.
                for (int i = 0; i < childCount; i++) {
                    if (store.scrollOffset > 0) {
                        store.scrollOffset--;
                    }
                }
            }
        }

        if (store.scrollOffset > 0) {
            store.scrollOffset--;
        }

        store.commitDatabase();
    }
}
