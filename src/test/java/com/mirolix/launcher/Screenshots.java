package com.mirolix.launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** Draws an activity's decor view into a Bitmap (needs @GraphicsMode(NATIVE) for real pixels). */
public final class Screenshots {
    private Screenshots() {}

    public static Bitmap capture(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File savePng(Bitmap bitmap, String name) throws IOException {
        // Falls back to the working directory when the basedir property is unset.
        File dir = new File(System.getProperty("basedir", "."), "target/screenshots");
        // The result is ignored: if the folder cannot be made, the FileOutputStream below throws
        // instead.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect; a false result is turned
            // into an exception so no half-written file passes silently.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress failed");
            }
        }
        return file;
    }

    /** Glide decodes on its own threads and posts to the main looper: idle until the image is set. */
    public static void awaitDrawable(android.widget.ImageView view, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        // On timeout it returns without error, so callers must check the drawable themselves.
        while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static int distinctColors(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel: a 1080 × 1920 capture fills 2,073,600 entries, about 8 MB.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Set<Integer> colors = new HashSet<>();
        for (int p : pixels) {
            colors.add(p);
        }
        return colors.size();
    }

    /** A tap where the user sees the view: the activity dispatches it to whatever lies on top there. */
    public static void tapOnScreen(Activity activity, View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The view's centre in screen coordinates, so the activity hit-tests it like a real touch.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 50 ms later, well short of the long-press delay, so the pair counts as a
        // tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handlers the touch posted before the caller checks the result.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
