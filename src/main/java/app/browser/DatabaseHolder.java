package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseSetup;
import app.db.DelaConstants;
import app.storage.DatabaseProvider;

/**
 * The browser favourites' access to the shared database (table ABFavorites): each getDatabase is
 * paired with a releaseDatabase.
 */
public class DatabaseHolder {

    /** The scripts that create and drop the favourites table. */
    public static DatabaseSetup create(Context context) {
        DatabaseSetup setup = new DatabaseSetup();
        setup.createStatements = new String[] { DelaConstants.FavoritesSql.createFavoritesTableSql };
        // IF EXISTS lets the drop script run on a database that never had the table.
        setup.dropStatements = new String[] { "DROP TABLE IF EXISTS ABFavorites" };
        return setup;
    }

    /**
     * Every call must be paired with releaseDatabase, even when it returns null.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        return DatabaseProvider.getInstance().openDatabase(context);
    }

    public static void releaseDatabase() {
        DatabaseProvider.getInstance().close();
    }

    /** Stores the icon of the favourite in the given slot. */
    public static void saveIcon(Context context, int favNumber, byte[] icon) {
        SQLiteDatabase db = getDatabase(context);
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("MirolixFavIcon", icon);
            // Only a row whose slot number matches is changed; no row is inserted when the slot is
            // missing.
            db.update("ABFavorites", values, "MirolixFavNumber = ?", new String[] { Integer.toString(favNumber) });
        }
        // Released outside the null check, so each getDatabase is matched by exactly one release.
        releaseDatabase();
    }
}
