/*
 * Reads and writes launcher entries in the SE table of the shared SQLite database. Callers set db
 * through open, which takes the database from the DatabaseProvider singleton, before deleteEntity,
 * insertEntity or exists run. updateEntity calls open itself. Entries are matched by rowId against
 * the SEId column. insertEntity writes rowId back from the largest SEId after inserting. Which
 * columns get filled depends on the entity type ordinal, and release closes the provider's
 * database.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;


import java.util.Locale;

import app.data.ColumnValues;
import app.db.DelaConstants;
import app.types.EntityTypes;
import app.storage.DatabaseProvider;

public class EntityDao {
    /**
     * Set by open. Every query in this class goes through it, so open must run before
     * deleteEntity, insertEntity or exists.
     */
    public SQLiteDatabase db;

    /**
     * Deletes the row whose SEId equals entry.rowId. Returns 0 only if execSQL threw, so a rowId
     * with no matching row still returns 1.
     */
    public int deleteEntity(LauncherEntity entry){
        int id = entry.rowId;
        // The id is passed as a bound argument rather than formatted into the SQL text.
        String whereClause[] = new String[]{Integer.toString(id)};

        int status = 1;
        try {
            String sql = String.format(Locale.US, " DELETE FROM  %s  WHERE  %s= ?  ", "SE", "SEId");
            db.execSQL(sql, whereClause);
        } catch (Exception e) {
            String msg = e.getMessage();
            status = 0;
        }

        return status;
    }

    /**
     * Inserts the entry with the shared insert statement, binding columns by type ordinal. It then
     * sets entry.rowId to the table's largest SEId and returns the id executeInsert reported. For
     * an ordinal other than 1, 2 or 4 nothing is inserted and 0 is returned, but entry.rowId is
     * still updated.
     */
    public long insertEntity(LauncherEntity entry) {
        int type = ColumnValues.getColumnValue(entry.type);
        // Values common to every branch are read up front. pinned and enabled become 1 or 0 for
        // the integer columns.
        int isHome = entry.pinned ? 1 : 0;
        int home_pos = entry.dockIndex;
        int entryPosition = entry.gridIndex;
        int isFav = entry.isEnabled() ? 1 : 0;
        // Text columns start null. A parameter that is never bound stays NULL in the inserted row,
        // so each branch binds only what applies to its type.
        String groups = null;
        String contact = null;
        String details = null;
        String app = null;
        String activity = null;
        byte[] pwd = entry.getCustomIcon();
        long profileId = entry.userSerial;
        long rowId = 0;

        // type ids: 1 = app, 2 = contact, 4 = custom menu item
        switch (EntityTypes.ordinal(entry.type)) {
            // Contact entries bind the contact id and the group id string. app and activity are
            // still null here, so parameters 3 and 4 and the label at 12 stay NULL.
            case 2:{
                    contact = entry.getContactId();
                    SQLiteStatement insertStatement = db.compileStatement(DelaConstants.ShortcutEntryInsertSql.insertShortcutEntrySql);
                    insertStatement.bindLong(1, type);
                    groups = entry.getIdsString();
                    if(!TextUtils.isEmpty(contact)) insertStatement.bindString(2, contact);
                    if(!TextUtils.isEmpty(app)) insertStatement.bindString(3, app);
                    if(!TextUtils.isEmpty(activity)) insertStatement.bindString(4, activity);
                    insertStatement.bindLong(5, 0);
                    insertStatement.bindLong(6, entryPosition);
                    insertStatement.bindLong(7, isHome);
                    insertStatement.bindLong(8, home_pos);
                    insertStatement.bindLong(9, 0);
                    insertStatement.bindLong(10, isFav);
                    if(!TextUtils.isEmpty(groups)) insertStatement.bindString(11, groups);
                    // The custom icon blob goes to parameter 13 only when one is set.
                    if(pwd !=null) insertStatement.bindBlob(13, pwd);

                    // Parameter 14 holds the user profile serial in every branch.
                    insertStatement.bindLong(14,profileId);
                    // executeInsert returns the new row id, or -1 if the insert failed.
                    rowId = insertStatement.executeInsert();
                }
                break;
            // App entries fill package, activity and the selected label at parameter 12. The
            // contact at parameter 2 stays NULL.
            case 1:{
                app = entry.getPackageName();
                activity = entry.getActivityName();
                String widgetInfo = entry.getSelectedLabel();
                SQLiteStatement insertStatement = db.compileStatement(DelaConstants.ShortcutEntryInsertSql.insertShortcutEntrySql);
                insertStatement.bindLong(1, type);

                groups = entry.getIdsString();
                if(!TextUtils.isEmpty(app)) insertStatement.bindString(3, app);
                if(!TextUtils.isEmpty(activity)) insertStatement.bindString(4, activity);
                insertStatement.bindLong(5, 0);
                insertStatement.bindLong(6, entryPosition);
                insertStatement.bindLong(7, isHome);
                insertStatement.bindLong(8, home_pos);
                insertStatement.bindLong(9, 0);
                insertStatement.bindLong(10, isFav);
                if(!TextUtils.isEmpty(groups)) insertStatement.bindString(11, groups);
                if(!TextUtils.isEmpty(widgetInfo)) insertStatement.bindString(12, widgetInfo);
                if(pwd !=null) insertStatement.bindBlob(13, pwd);

                insertStatement.bindLong(14,profileId);
                rowId = insertStatement.executeInsert();
            }
            break;
            // This branch stores the key of the linked entry, if there is one, in parameter 11 in
            // place of group ids. It binds no label and no icon.
            case 4: {
                if(entry.labelledEntry != null) {
                    details = HomeUtils.getEntityKey(entry.labelledEntry);
                }
                SQLiteStatement insertStatement = db.compileStatement(DelaConstants.ShortcutEntryInsertSql.insertShortcutEntrySql);
                insertStatement.bindLong(1, type);
                if (!TextUtils.isEmpty(contact)) insertStatement.bindString(2, contact);
                if (!TextUtils.isEmpty(app)) insertStatement.bindString(3, app);
                if (!TextUtils.isEmpty(activity)) insertStatement.bindString(4, activity);
                insertStatement.bindLong(5, 0);
                insertStatement.bindLong(6, entryPosition);
                insertStatement.bindLong(7, isHome);
                insertStatement.bindLong(8, home_pos);
                insertStatement.bindLong(9, 0);
                insertStatement.bindLong(10, isFav);
                if (!TextUtils.isEmpty(details)) insertStatement.bindString(11, details);

                insertStatement.bindLong(14, profileId);
                rowId = insertStatement.executeInsert();
            }
        }
        String getIdSql = null;
        int lastRowId = 0;
        // The largest SEId is read back into entry.rowId, narrowed to int. The value returned is
        // still the one from executeInsert.
        getIdSql = String.format(Locale.US, "SELECT MAX( %s ) FROM %s ", "SEId", "SE");
        SQLiteStatement getIdStmt = db.compileStatement(getIdSql);
        lastRowId = (int)getIdStmt.simpleQueryForLong();
        entry.rowId = lastRowId;

        return rowId;
    }

    /**
     * Counts rows whose SEId equals entry.rowId. Returns false for a null entry or a count of
     * zero. %d formatting means only an integer ever enters the SQL.
     */
    public boolean exists(LauncherEntity entry) {
        boolean exists = false;
        if(entry != null) {
            String sql = null;
            String table = "SE";
            String idCol = "SEId";

            sql = String.format(Locale.US, "SELECT COUNT(*) FROM %s WHERE %s = %d", table, idCol, entry.rowId);
            SQLiteStatement findStatemnet = db.compileStatement(sql);
            long entries = findStatemnet.simpleQueryForLong();
            if(entries > 0) exists = true;
        }

        return exists;
    }

    /**
     * Opens the database and rewrites every column of the row whose SEId equals entry.rowId.
     * Columns that don't apply to the type are written as NULL, so changing an entry's type clears
     * old contact, app or icon data. Returns 1 when update did not throw, even if no row matched,
     * and 0 otherwise.
     */
    public int updateEntity(Context context, LauncherEntity entry) {
        int isHome = entry.pinned ? 1 : 0;
        int home_pos = entry.dockIndex;
        String widgetInfo = entry.getSelectedLabel();
        int entryPosition = entry.gridIndex;
        int type = ColumnValues.getColumnValue(entry.type);
        int isFavorite = entry.isEnabled() ? 1 : 0;
        String contact= null, app = null, activity= null;
        String groups = null;
        byte[] pwd = null;
        String whereClause = null;
        int changes = 0;
        // Case 4 puts the linked entry's key in groups, so it is written to SEGroupList. Ordinals
        // not listed leave contact, app, activity, groups and icon null.
        switch (EntityTypes.ordinal(entry.type)){
            case 2:{
                contact = entry.getContactId();
                groups = entry.getIdsString();
                pwd = entry.getCustomIcon();
            }
            break;
            case 1:{
                app = entry.getPackageName();
                activity = entry.getActivityName();
                groups = entry.getIdsString();
                pwd = entry.getCustomIcon();
            }
            break;
            case 4:{
                app = null;
                activity = null;
                if(entry.labelledEntry != null) {
                    groups = HomeUtils.getEntityKey(entry.labelledEntry);
                }
            }
            break;
        }

        int entityId = entry.rowId;
        long profileId = entry.userSerial;

        // Locale.US keeps the formatted id in ASCII digits whatever the device locale.
        whereClause = String.format(Locale.US, "%s = %d ", "SEId", entityId);

        ContentValues values = new ContentValues();
        // open runs here, unlike in the other methods, so db is refreshed before the update.
        open(context);
        values.put("SEPos", entryPosition);
        values.put("SEType", type);
        // Usage and group id are written as 0 on every update.
        values.put("SEUsage", 0);
        values.put("SEHPos", home_pos);
        values.put("SEIsHome", isHome);
        values.put("SEContact", contact);
        values.put("SEApp", app);
        values.put("SEActivity", activity);

        values.put("SEGroupID", 0);
        values.put("SEIsFavorite", isFavorite);
        values.put("SEGroupList", groups);

        values.put("SEWidgetInfo", widgetInfo);
        values.put("SEEntityPwd",pwd);
        values.put("SEUserProfile",profileId);

        try {
            db.update("SE", values, whereClause, null);
            changes = 1;
        } catch (Exception e) {
            String msg = e.getMessage();
        }

        return changes;
    }

    /**
     * Closes the database through the provider. db still refers to it afterwards, so call open
     * again before any further query.
     */
    public void release() {
        DatabaseProvider.getInstance().close();
    }

    /**
     * Returns this so that a call such as new EntityDao().open(context) can be chained.
     */
    public EntityDao open(Context context) {
        this.db = DatabaseProvider.getInstance().openDatabase(context);
        return this;
    }
}
