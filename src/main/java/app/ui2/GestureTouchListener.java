/*
 * Passes every touch on the view to a GestureDetector and returns its result as whether the touch
 * was consumed.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mirolix.entrypoint.DelaBrowser;

public class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    /**
     * The browser argument is not stored; only the detector is kept.
     */
    public GestureTouchListener(DelaBrowser v, GestureDetector detector) {
        gestureDetector = detector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
