package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap helpers for views.
 */
public class BitmapUtils {

    /**
     * Renders the view, as it is drawn on screen, into a bitmap of the view's size. Returns null
     * while the view has no size yet.
     */
    public static Bitmap getViewBitmap(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so an unmeasured view gives null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view, including its background.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
