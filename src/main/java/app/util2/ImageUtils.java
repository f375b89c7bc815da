/*
 * Saves a Bitmap as a new image in the shared Pictures collection through MediaStore, and puts a
 * drawable on an ImageView as either its background or its image, depending on the drawable's
 * type. The save first inserts a record, then writes the compressed bytes into it, and deletes the
 * record again if any step throws IOException. The caller therefore gets either the new content
 * Uri or the exception.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class provides utilities for bitmaps.
 */
public class ImageUtils
{
    public static final int ZERO = 0;

    /**
     * Saves a bitmap into the shared Pictures collection through the MediaStore.
     * The folder name argument is not used; no sub folder is created.
     */
    public static Uri saveBitmapToGallery(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String mimeType, String displayName, String folderName) throws IOException {

        String relativeLocation = Environment.DIRECTORY_PICTURES;
        // Always null, so the branch below is skipped and the image goes straight into Pictures.
        final String subFolder = null;

        if (!TextUtils.isEmpty(subFolder)) {
            relativeLocation = relativeLocation + File.separator + subFolder;
        }

        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);

        final ContentResolver resolver = context.getContentResolver();
        OutputStream stream = null;
        Uri uri = null;

        try {
            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri = resolver.insert(contentUri, contentValues);

            if (uri == null) {
                throw new IOException("Failed to create new MediaStore record.");
            }

            stream = resolver.openOutputStream(uri);

            if (stream == null) {
                throw new IOException("Failed to get output stream.");
            }

            // 100 is the top of compress's 0–100 quality scale. A false return is turned into an
            // IOException so the cleanup below runs.
            if (!bitmap.compress(format, 100, stream)) {
                throw new IOException("Failed to save bitmap.");
            }
        } catch (IOException e) {
            if (uri != null) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(uri, null, null);
            }

            throw e;
        } finally {
            if (stream != null) {
                // Closed in finally so the stream is released whether the write succeeded or
                // threw.
                stream.close();
            }
        }

        return uri;
    }

    public static void applyDrawable(Drawable drawable, ImageView iconView) {
        // Letter icons go into the background slot and everything else into the image slot.
        // Clearing the other slot ensures only the new drawable shows when the view held the other
        // kind before.
        if(drawable instanceof LetterIconDrawable){
            iconView.setImageDrawable(null);
            iconView.setBackground(drawable);
        }else{
            iconView.setBackground(null);
            iconView.setImageDrawable(drawable);
        }
    }

}
