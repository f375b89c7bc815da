/*
 * Assembles a DatabaseSetup as plain SQL strings without touching a database. The create list runs
 * in order, so the table statement comes first. It is followed by three folder rows and five entry
 * rows, each appended to DelaConstants.insertShareSql. Folder rows put a localized name in the
 * first value, with type code 7 and kind 1. Entry rows leave the first value empty, put a
 * localized name in the second, and use type code 6 and kind 2.
 */
package app.ui;

import android.content.Context;

import com.mirolix.launcher.R;

import java.util.Locale;

import app.data.ColumnValues;
import app.db.DelaConstants;
import app.database.DatabaseSetup;

/**
 * Builds the create statements (the share table plus its default folder and entry rows) and the drop statements.
 */
public class DefaultFolderSeeder
{
    /**
     * The Context is used only to read the localized names from string resources, so the names are
     * fixed in the language in effect when this runs.
     */
    public static DatabaseSetup buildInitialSchema(Context context)
    {
        DatabaseSetup schema = new DatabaseSetup();

        String insertSql = DelaConstants.insertShareSql;

        // Each row formats ten values with Locale.US so that numbers print with ASCII digits. A %s
        // placeholder that receives null becomes the text null, which SQL reads as NULL. The
        // seventh value is 0 for the folders and 1, 1, 2, 2, 3 for the entry rows, following the
        // order of the search, social and entertainment names.
        schema.createStatements = new String[]{
                DelaConstants.createShareTableSql,
                insertSql + String.format(Locale.US, "values ( '%s', '%s', %s, '%s', %s , %s, %s, %s, %s, %s )", context.getResources().getString(R.string.dela_browser_saveinfo_search_folder_name), "", ColumnValues.typeValue(7), "", 0, ColumnValues.kindValue(1), 0, null, null, 0),
                insertSql + String.format(Locale.US, "values ( '%s', '%s', %s, '%s', %s , %s, %s, %s, %s, %s )", context.getResources().getString(R.string.dela_browser_saveinfo_social_folder_name), "", ColumnValues.typeValue(7), "", 1, ColumnValues.kindValue(1), 0, null, null, 0),
                insertSql + String.format(Locale.US, "values ( '%s', '%s', %s, '%s', %s , %s, %s, %s, %s, %s )", context.getResources().getString(R.string.dela_browser_saveinfo_entertainment_folder_name), "", ColumnValues.typeValue(7), "", 1, ColumnValues.kindValue(1), 0, null, null, 0),
                insertSql + String.format(Locale.US, "values ( '%s', '%s', %s, '%s', %s , %s, %s, %s, %s, %s )", "", context.getResources().getString(R.string.dela_browser_saveinfo_search_engine_1_name), ColumnValues.typeValue(6), "", 0, ColumnValues.kindValue(2), 1, null, null, 0),
                insertSql + String.format(Locale.US, "values ( '%s', '%s', %s, '%s', %s , %s, %s, %s, %s, %s )", "", context.getResources().getString(R.string.dela_browser_saveinfo_search_engine_2_name), ColumnValues.typeValue(6), "", 0, ColumnValues.kindValue(2), 1, null, null, 0),
                insertSql + String.format(Locale.US, "values ( '%s', '%s', %s, '%s', %s , %s, %s, %s, %s, %s )", "", context.getResources().getString(R.string.dela_browser_saveinfo_social_engine_1_name), ColumnValues.typeValue(6), "", 0, ColumnValues.kindValue(2), 2, null, null, 0),
                insertSql + String.format(Locale.US, "values ( '%s', '%s', %s, '%s', %s , %s, %s, %s, %s, %s )", "", context.getResources().getString(R.string.dela_browser_saveinfo_social_engine_2_name), ColumnValues.typeValue(6), "", 0, ColumnValues.kindValue(2), 2, null, null, 0),
                insertSql + String.format(Locale.US, "values ( '%s', '%s', %s, '%s', %s , %s, %s, %s, %s, %s )", "", context.getResources().getString(R.string.dela_browser_saveinfo_entertainment_engine_1_name), ColumnValues.typeValue(6), "", 0, ColumnValues.kindValue(2), 3, null, null, 0)
        };

        // IF EXISTS lets the drop succeed on a database where table SH was never created.
        schema.dropStatements = new String[]{"DROP TABLE IF EXISTS SH"};

        return schema;
    }
}
