/*
 * Consumes every touch event on its view by returning true; the owner argument is not kept.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public class NoOpTouchListener implements View.OnTouchListener {
    public NoOpTouchListener(CountdownController owner) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
