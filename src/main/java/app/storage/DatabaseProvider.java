package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.database.DatabaseSetup;

/**
 * The app's one SQLite database (tables SE, DelaGFInfo, SH and ABFavorites). It is created from
 * the seed scripts handed over at start-up; each openDatabase is paired with a close, and the
 * connection is closed when the last user releases it.
 */
public class DatabaseProvider {

    public static final String DATABASE_NAME = "mirolix.db";
    /** Later schema changes are applied by DatabaseMigrator, so the version stays 1. */
    public static final int DATABASE_VERSION = 1;

    private static DatabaseProvider instance;
    private static ArrayList<DatabaseSetup> seeders = new ArrayList<>();

    private OpenHelper helper;
    private int openCount;

    /** Creates the shared provider; the database itself is created on the first openDatabase. */
    public static synchronized void open() {
        if (instance == null) {
            instance = new DatabaseProvider();
        }
    }

    /**
     * The seed scripts run, in list order, when the database file is created. They are handed
     * over once per application start, which also starts a fresh provider, so the database is
     * opened for the application now starting.
     */
    public static synchronized void setSeeders(ArrayList<DatabaseSetup> setups) {
        // A null list means no seed scripts, so onCreate then creates no tables.
        seeders = setups != null ? setups : new ArrayList<DatabaseSetup>();
        // The new provider starts with no helper and an open count of zero.
        instance = new DatabaseProvider();
    }

    public static synchronized DatabaseProvider getInstance() {
        open();
        return instance;
    }

    /** Opens (or reuses) the writable database; null when it cannot be opened. */
    public synchronized SQLiteDatabase openDatabase(Context context) {
        try {
            if (helper == null) {
                // The application context is used so the helper does not hold on to an activity.
                helper = new OpenHelper(context.getApplicationContext());
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            // Counted only after a successful open, so a failed open needs no matching close.
            openCount++;
            return db;
        } catch (Exception e) {
            return null;
        }
    }

    /** Releases one openDatabase; the connection is closed when no user is left. */
    public synchronized void close() {
        // A close with nothing open is ignored. The helper is kept, so the next openDatabase opens
        // the connection again.
        if (openCount > 0 && --openCount == 0 && helper != null) {
            helper.close();
        }
    }

    private static final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // seeders is static, so this uses whichever list setSeeders handed over last.
            for (DatabaseSetup setup : seeders) {
                // Null setups and null statement lists are skipped.
                if (setup == null || setup.createStatements == null) continue;
                for (String sql : setup.createStatements) {
                    db.execSQL(sql);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (DatabaseSetup setup : seeders) {
                if (setup == null || setup.dropStatements == null) continue;
                for (String sql : setup.dropStatements) {
                    db.execSQL(sql);
                }
            }
            onCreate(db);
        }
    }
}
