/*
 * Passes every touch event on the view to the gesture detector and reports the event as consumed
 * whenever the detector says it handled it.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener
{

    public final GestureDetector detector;

    public GestureTouchListener(BrowserTabAdapter.TabViewHolder pHolder, GestureDetector pDetector)
    {
        detector = pDetector;
    }

    @Override
    public boolean onTouch(View pView, MotionEvent pEvent)
    {
        return detector.onTouchEvent(pEvent);
    }
}
