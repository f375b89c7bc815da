/*
 * Inserts one shortcut record as a row in the SH table on the store's database and commits it. For
 * an entity-type ordinal of 2, it also copies the package, activity name and user serial from the
 * given launcher entity into both the record and the row. For other types those three columns are
 * written as null. After the commit, the store's scrollOffset counter is advanced, with a reset to
 * 0 and an item reload once it has reached 1000.
 */
package app.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import app.browser.LauncherEntity;
import app.types.EntityTypes;

public class InsertItemTask implements Runnable {

    public final LauncherEntity appInfo;
    public final ShortcutRecord item;
    public final GroupAdapter store;

    public InsertItemTask(GroupAdapter store, ShortcutRecord item, LauncherEntity entry) {
        this.appInfo = entry;
        this.item = item;
        this.store = store;
    }

    @Override
    public void run() {

        store.openDatabase();

        if (store.database == null || item == null) {
            return;
        }

        int type = app.data.ColumnValues.typeValue(item.type);
        int level = app.data.ColumnValues.kindValue(item.source);

        boolean collapsedFlag = item.collapsed;
        int collapsed = (collapsedFlag) ? 1 : 0;

        ContentValues values = new ContentValues();
        values.put("SHCollapsed", collapsed);
        values.put("SHOLevel", level);
        values.put("SHType", type);
        values.put("SHOParent", item.parentId);

        switch (EntityTypes.ordinal(item.type)) {
            case 2: {
                // With a null entity, a type-2 record gets no package, activity or profile columns
                // at all, rather than explicit nulls.
                if (appInfo != null) {
                    final String pkg = appInfo.getPackageName();
                    final String act = appInfo.getActivityName();
                    final long profile = appInfo.userSerial;

                    // The record itself is changed in place, so anyone holding it sees the same
                    // package, activity and profile that are stored.
                    item.packageName = pkg;
                    item.className = act;
                    item.userId = profile;

                    // An empty or null name is stored as SQL NULL rather than as an empty string.
                    if (!TextUtils.isEmpty(pkg)) {
                        values.put("SHPackage", pkg);
                    } else {
                        values.putNull("SHPackage");
                    }

                    if (!TextUtils.isEmpty(act)) {
                        values.put("SHActivity", act);

                    } else {
                        values.putNull("SHActivity");
                    }
                    values.put("SHUserProfile", profile);
                }
            }
            break;
            default: {
                values.putNull("SHPackage");
                values.putNull("SHActivity");
                values.putNull("SHUserProfile");
            }
            break;
        }

        String title = item.title;
        if (title != null) {
            values.put("SHTitle", title);
        }
        String url = item.data;
        if (url != null) {
            values.put("SHUrl", url);
        }
        try {
            store.database.insert("SH", null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        store.commitDatabase();


        // Here the limit check runs after the commit. At 999 a call leaves the counter at 1000;
        // the next call resets it to 0, reloads, and leaves it at 1.
        if (store.scrollOffset >= 1000) {
            store.scrollOffset = 0;
            store.reloadItems();
        }

        store.scrollOffset++;
    }
}
