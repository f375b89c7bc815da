/*
 * Writes one favorite, keyed by its position number, into the ABFavorites table. It updates the
 * url and created time of an existing row, or inserts a new row. saveFavorite opens the shared
 * database through DatabaseHolder for each step and releases it after each one. It then stores the
 * encoded icon separately with DatabaseHolder.saveIcon. The method returns a status flag;
 * exceptions from the update or insert are caught and not rethrown.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import app.db.DelaConstants;
import app.ui2.FavoriteEntry;
import app.util2.BitmapEncoder;

import java.util.Locale;

public class FavoriteStore {
    public static boolean saved = false;

    public static boolean saveFavorite(Context c, FavoriteEntry entry) {
        // check whether the favorite already exists
        final int favNumber = entry.position;
        boolean status = false;
        boolean exist = false;
        final SQLiteDatabase database = DatabaseHolder.getDatabase(c);
        if (database!=null) {
                // Locale.US keeps the %d digits as ASCII numerals whatever the device locale, so
                // the SQL text stays parseable.
                final String selectStmt = String.format(Locale.US,
                        "SELECT COUNT(*) FROM %s WHERE %s = %d", "ABFavorites",
                        "MirolixFavNumber", favNumber);
                final SQLiteStatement favStatement = database.compileStatement(selectStmt);
                long count = favStatement.simpleQueryForLong();
                // If the database could not be opened, exist stays false and control falls to the
                // insert branch, which returns false if it also gets no database.
                exist = (count>0)?true:false;
        }
        // Each getDatabase call is matched by a releaseDatabase, even when the database came back
        // null.
        DatabaseHolder.releaseDatabase();

        if (exist) {
            /* UPDATE Favorites set (url, created) VALUES  WHERE FavNumber = "%d" */
            final String favUrl = entry.url;
            final long created = entry.created;
            final SQLiteDatabase db = DatabaseHolder.getDatabase(c);
            byte[] iconByteArray = null;
            BitmapDrawable iconBitmap = entry.icon;
            if (iconBitmap!=null){
                iconByteArray = BitmapEncoder.encode(iconBitmap.getBitmap());
            }
            if (db!=null) {
                final ContentValues cv = new ContentValues();
                cv.put("MirolixFavUrl", favUrl);
                cv.put("MirolixFavCreated", created);
                try {
                    final String where =
                            String.format(Locale.US , " %s = %d ",
                                    "MirolixFavNumber", favNumber);
                db.update("ABFavorites", cv, where, null);
                status = true;
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            else {
                status = true;
            }
            DatabaseHolder.releaseDatabase();

            // The icon is stored after the database has been released, whenever encoding produced
            // bytes, regardless of status.
            if (iconByteArray!=null) DatabaseHolder.saveIcon(c, favNumber, iconByteArray);
        }
        else {
            /* INSERT into Favorites (favNumber , url , created / modified) values ... */
            final String favUrl = entry.url;
            final long created = entry.created;
            byte[] iconByteArray = null;
            final BitmapDrawable iconBitmap = entry.icon;
            if (iconBitmap!=null){
                iconByteArray = BitmapEncoder.encode(iconBitmap.getBitmap());
            }
            final SQLiteDatabase insertDb = DatabaseHolder.getDatabase(c);
            if (insertDb == null) {
                DatabaseHolder.releaseDatabase();
                return false;
            }
            final SQLiteStatement favStatement = insertDb.compileStatement(DelaConstants.FavoritesSql.insertFavoriteSql);
            favStatement.bindLong(1,(long)favNumber);
            // An empty or null url leaves parameter 2 unbound, which SQLite treats as NULL.
            if (!TextUtils.isEmpty(favUrl)) {
                favStatement.bindString(2, favUrl);
            }
            favStatement.bindLong(3, created);
            try {
                favStatement.executeInsert();
                status = true;
            }
            catch (Exception e) {
                e.getMessage();
                status = false;
            }
            DatabaseHolder.releaseDatabase();

            if (iconByteArray!=null) DatabaseHolder.saveIcon(c, favNumber, iconByteArray);
        }
        return(status);
    }
}
