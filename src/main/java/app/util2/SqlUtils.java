/*
 * SQLite helpers for building a quoted string literal for hand-written SQL and for adding a column
 * or checking whether a table has one. The two schema helpers turn any SQL error into false rather
 * than throwing.
 */
package app.util2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;


import java.util.Locale;

public class SqlUtils {
    // Wraps the value in single quotes and doubles any quote inside; empty input gives the SQL literal null.
    public static String quote(String str) {
        if (TextUtils.isEmpty(str)) {
            return "null";
        }
        else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append('\'');
            // 39 is the code of the single quote, so the copy loop runs only when a quote is
            // present; e.g. O'Brien becomes 'O''Brien'.
            if (str.indexOf(39) != -1) {
                int length = str.length();
                for (int i = 0; i < length; i++) {
                    char charAt = str.charAt(i);
                    if (charAt == '\'') {
                        stringBuilder.append('\'');
                    }
                    stringBuilder.append(charAt);
                }
            }
            else {
                stringBuilder.append(str);
            }
            stringBuilder.append('\'');
            return stringBuilder.toString();
        }
    }


    public static boolean addColumn(SQLiteDatabase db, String tableName,String column, String dataType){
        boolean r = false;
        // Table, column and type are inserted as written, unquoted, so they must be valid SQL;
        // adding an existing column fails and returns false.
        String sql = String.format(Locale.US,"ALTER TABLE  %s  ADD COLUMN %s %s ", tableName, column,dataType);
        try {
            db.execSQL(sql);
            r=true;
        }
        catch (Exception ex){
            r=false;
        }
        return  r;
    }

    public static boolean columnExists(SQLiteDatabase db, String tableName,String column){

        Cursor cursor = null;
        boolean returnValue = false;
        // LIMIT 0 returns no rows but still exposes the result's column names, which is all
        // getColumnIndex needs; a missing table throws and gives false.
        String sql = String.format(Locale.US,"SELECT * FROM  %s   LIMIT 0 ", tableName);
        try {
            cursor = db.rawQuery(sql,null);
            if (cursor != null) {
                returnValue = cursor.getColumnIndex(column) >= 0;
            }
        }
        catch (Exception ex){
            returnValue= false;
        }
        finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return returnValue;
    }
}
