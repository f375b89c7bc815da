package app.calllog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's call-log and SMS providers (authorities call_log and sms), which
 * Robolectric lacks. It starts empty; its rows are answered in the order of the query's
 * projection, by the names in {@link #columns}.
 */
public class LogRowsProvider extends ContentProvider {
    public String[] columns;
    public final List<Object[]> rows = new ArrayList<>();

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // Selection and sort order are ignored here, unlike Android's providers; every row is
        // returned.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                for (int c = 0; c < columns.length; c++) if (columns[c].equals(projection[i])) out[i] = row[c];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
