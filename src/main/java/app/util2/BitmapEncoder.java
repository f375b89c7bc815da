package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Converts between bitmaps, drawables and the PNG bytes stored in the database. */
public class BitmapEncoder {

    /** PNG/JPEG quality used when an image is compressed. */
    public static final int IMG_QUALITY = 100;

    /** The bitmap as PNG bytes, or null. */
    public static byte[] encode(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, IMG_QUALITY, out);
        return out.toByteArray();
    }

    /**
     * An ARGB_8888 copy of the bitmap, mutable when asked, with the alpha flag set as asked; the
     * source is recycled when recycleSource is true.
     */
    public static Bitmap encode(Bitmap source, boolean mutable, boolean hasAlpha, boolean recycleSource) {
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, mutable);
        // When the copy fails, the source is returned unchanged: not recycled and without the
        // alpha flag applied.
        if (copy == null) return source;
        copy.setHasAlpha(hasAlpha);
        // copy != source keeps the bitmap being returned from being recycled.
        if (recycleSource && copy != source) source.recycle();
        return copy;
    }

    /** Draws the drawable into a bitmap of its intrinsic size (1x1 at least). */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        if (drawable == null) return null;
        // The drawable's own bitmap is returned, not a copy, so it must not be recycled while the
        // drawable is still in use.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Some drawables report -1 as their intrinsic size; max(1, ...) keeps createBitmap from
        // failing on zero or negative sizes.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Decodes the image at the URI, sampled down to about the given size; null on failure. */
    public static Bitmap decode(ContentResolver resolver, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions; the stream is opened again because this
            // read consumes it.
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample while half the image still covers both targets. For example,
            // 4000x3000 with a 1000x750 target gives 4, since 4000/8 = 500 stops the loop. A zero
            // or negative target keeps 1.
            while (width > 0 && height > 0
                    && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The bytes of a file path or of a content/file URI; null when it cannot be read.
     */
    public static byte[] readBytes(Context context, String pathOrUri) {
        if (pathOrUri == null) return null;
        // Anything containing :// is opened as a URI; everything else is opened as a file path.
        try (InputStream in = pathOrUri.contains("://")
                ? context.getContentResolver().openInputStream(Uri.parse(pathOrUri))
                : new FileInputStream(pathOrUri)) {
            // openInputStream may return null, so that case maps to null as well.
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
