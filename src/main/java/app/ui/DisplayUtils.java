/*
 * Returns the display's size in pixels in a new Point filled by Display.getSize.
 */
package app.ui;

import android.graphics.Point;
import android.view.Display;

public final class DisplayUtils {

    public static Point getSize(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size;
    }
}
