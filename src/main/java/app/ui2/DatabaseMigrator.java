/*
 * Brings the SQLite schema and default group rows up to date with the installed app version.
 * upgradeDatabase compares the version stored in preferences with the current version code and
 * runs a cascade of steps: creating the favorites table, adding missing columns through SqlUtils,
 * and inserting missing default groups through checkUpgrades. The favorites check goes through
 * DatabaseHolder, while the column steps open the database through DatabaseProvider via
 * openDatabase. Every step checks before it writes, so running it again adds nothing twice.
 */
package app.ui2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.browser.DatabaseHolder;
import app.browser.DefaultGroupDao;
import app.browser.HomeScreenManager;
import app.storage.DatabaseProvider;
import app.db.DelaConstants;
import app.util2.Analytics;
import app.util2.DeviceUtils;
import app.util2.PrefsUtils;
import app.util2.SqlUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DatabaseMigrator {
    /**
     * Both existence checks run before either insert. After an insert, the matching cached model
     * on HomeScreenManager is set to null and its getter is called again, so the model is
     * requested after the new group row exists.
     */
    public static void checkUpgrades(Context context) {
        FirebaseAnalytics fireBase = Analytics.analytics;
        boolean appsGroupExists = DefaultGroupDao.hasDefaultGroup(context, true);
        boolean contactsGroupExists = DefaultGroupDao.hasDefaultGroup(context, false);

        if (!appsGroupExists) {
            DefaultGroupDao.insertDefaultGroup(context, true);
            HomeScreenManager.allAppsModel = null;
            HomeScreenManager.getAllAppsModel();
        }

        if (!contactsGroupExists) {
            DefaultGroupDao.insertDefaultGroup(context, false);
            HomeScreenManager.contactsModel = null;
            HomeScreenManager.getContactsModel();
        }
    }

    public static void upgradeDatabase(Context context) {
        FirebaseAnalytics fireBase = Analytics.analytics;
        boolean hasFavoritesTable = false;
        // With no stored key the default of 1 applies, so a first run takes the branch that runs
        // every step.
        int prefVersion = context.getSharedPreferences("MirolixPrefs", 0).getInt("DelaPrefVersion", 1);
        int currentVersion = DeviceUtils.getVersionCode(context);

        // When the stored version is above the current one, no step runs, but the stored version
        // is still overwritten below.
        if (currentVersion >= prefVersion) {
            // Each lower range runs its own steps plus those of every higher range, always in the
            // order: favorites table, widget column, password columns, default groups, profile
            // columns. For example, a stored 120 falls into the 145 branch and runs checkUpgrades
            // then ensureProfileColumns, while a stored 158 or higher runs nothing.
            if (prefVersion <= 1) {
                SQLiteDatabase db = DatabaseHolder.getDatabase(context);
                if (db != null) {
                    Cursor cursor = db.rawQuery(DelaConstants.FavoritesSql.tableExistsSql, null);
                    if (cursor != null) {
                        // A row count above zero from the existence query is taken to mean the
                        // favorites table is already there.
                        hasFavoritesTable = cursor.getCount() > 0;
                        cursor.close();
                    }
                }
                // The handle is released after the check, and a fresh one is fetched for the
                // create step.
                DatabaseHolder.releaseDatabase();
                if (!hasFavoritesTable) {
                    db = DatabaseHolder.getDatabase(context);
                    if (db != null) {
                        try {
                            db.execSQL(DelaConstants.FavoritesSql.createFavoritesTableSql);
                        } catch (Exception e) {
                            fireBase = Analytics.analytics;
                        }
                    }
                    DatabaseHolder.releaseDatabase();
                }
                ensureWidgetTable(context);
                ensurePasswordColumns(context);
                checkUpgrades(context);
                ensureProfileColumns(context);
            } else if (prefVersion <= 2) {
                ensureWidgetTable(context);
                ensurePasswordColumns(context);
                checkUpgrades(context);
                ensureProfileColumns(context);
            } else if (prefVersion <= 100) {
                ensurePasswordColumns(context);
                checkUpgrades(context);
                ensureProfileColumns(context);
            } else if (prefVersion <= 145) {
                checkUpgrades(context);
                ensureProfileColumns(context);
            } else if (prefVersion <= 157) {
                ensureProfileColumns(context);
            }
        }
        // The current version code is stored whichever branch ran. For example, a stored 100 with
        // current 160 runs the 100 branch, then stores 160, so the next launch runs nothing.
        PrefsUtils.putInt(context, "DelaPrefVersion", DeviceUtils.getVersionCode(context));
    }

    public static void closeDatabase() {
        DatabaseProvider databaseProvider = DatabaseProvider.getInstance();
        if (databaseProvider != null) {
            DatabaseProvider.getInstance().close();
        }
    }

    /**
     * Returns null when there is no provider instance, and the ensure methods then skip their
     * column checks.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = null;
        DatabaseProvider databaseProvider = DatabaseProvider.getInstance();
        if (databaseProvider != null) {
            db = DatabaseProvider.getInstance().openDatabase(context);
        }
        return db;
    }

    /**
     * Adds the SEWidgetInfo text column to SE only when it is absent.
     */
    public static void ensureWidgetTable(Context context) {
        SQLiteDatabase db = openDatabase(context);
        if (db != null) {
            boolean hasWidgetColumn = SqlUtils.columnExists(db, "SE", "SEWidgetInfo");
            if (!hasWidgetColumn) {
                SqlUtils.addColumn(db, "SE", "SEWidgetInfo", " TEXT ");
            }
        }
        closeDatabase();
    }

    /**
     * Both columns are checked first, then each BLOB column is added only where it is missing.
     */
    public static void ensurePasswordColumns(Context context) {
        SQLiteDatabase db = openDatabase(context);
        if (db != null) {
            boolean hasPasswordColumn = SqlUtils.columnExists(db, "DelaGFInfo", "GFPwd");
            boolean hasPasswordColumnInSE = SqlUtils.columnExists(db, "SE", "SEEntityPwd");
            if (!hasPasswordColumn) {
                SqlUtils.addColumn(db, "DelaGFInfo", "GFPwd", " BLOB ");
            }
            if (!hasPasswordColumnInSE) {
                SqlUtils.addColumn(db, "SE", "SEEntityPwd", " BLOB ");
            }
        }
        closeDatabase();
    }

    /**
     * Adds SEUserProfile to SE, then checks all three SH columns before adding any that are
     * absent.
     */
    public static void ensureProfileColumns(Context context) {
        SQLiteDatabase db = openDatabase(context);
        if (db != null) {
            boolean hasUserProfileColumnInSE = SqlUtils.columnExists(db, "SE", "SEUserProfile");
            if (!hasUserProfileColumnInSE) {
                SqlUtils.addColumn(db, "SE", "SEUserProfile", " INTEGER " );
            }
            boolean hasPackageColumn = SqlUtils.columnExists(db, "SH", "SHPackage");
            boolean hasActivityColumn = SqlUtils.columnExists(db, "SH", "SHActivity");
            boolean hasUserProfileColumnInSH = SqlUtils.columnExists(db, "SH", "SHUserProfile");
            if (!hasPackageColumn) {
                SqlUtils.addColumn(db, "SH", "SHPackage", " TEXT ");
            }
            if (!hasActivityColumn) {
                SqlUtils.addColumn(db, "SH", "SHActivity", " TEXT ");
            }
            if (!hasUserProfileColumnInSH) {
                SqlUtils.addColumn(db, "SH", "SHUserProfile", " INTEGER ");
            }
        } else {
            closeDatabase();
        }
    }
}
