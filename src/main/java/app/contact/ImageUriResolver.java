/*
 * Turns the content Uri in a picker result Intent into a file path by querying the MediaStore DATA
 * column through the activity's content resolver; the constructor keeps only the activity.
 */
package app.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.util2.Analytics;

public class ImageUriResolver {
    public final Activity activity;
    public String path;

    public ImageUriResolver(int requestCode, Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the DATA value of the first row, or null for a null Intent or a failed query, which
     * is logged as error code 18. With a null or empty cursor, path keeps its earlier value.
     */
    public String getPathFromUri(Intent data) {
        if (data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            try {
                Cursor cursor = activity.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                return path;
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 18);
            }
        }
        path = null;
        return path;
    }
}
