/*
 * Turns touch gestures on a browser tab into tab actions when enabled: an upward drag closes the
 * tab with an animation, and a confirmed single tap forwards a click to the tab holder. onDown
 * arms the swiping flag. onScroll classifies the drag by its angle, and the flag makes the close
 * fire once per gesture. onFling passes the direction to handleSwipe, which here consumes nothing.
 */
package app.browser;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.data.ColumnValues;
import app.ui.BrowserTabAdapter;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    public final boolean enabled;
    public final BrowserTabAdapter.TabViewHolder callback;
    public boolean swiping;
    public boolean handleSwipe(ColumnValues.GestureEvent evt) {
        return(false);
    }

    /**
     * Returns the direction of the line from (x1,y1) to (x2,y2), with 0 degrees pointing right and
     * 90 pointing up, since screen y grows downward. Each direction covers a 40-degree band, and
     * angles between bands give none.
     */
    public ColumnValues.GestureEvent computeDirection(float x1, float y1, float x2, float y2) {
        double angle = (Math.atan2(y1 - y2, x2 - x1) * 180/Math.PI) + 180;
        // The two 180-degree shifts and the modulo map atan2's -180..180 output onto 0..360. For
        // example, a drag from (100,300) to (100,100) gives atan2(200,0) = 90, then 270, then 450
        // % 360 = 90, which is up.
        angle = (angle + 180) % 360;

        ColumnValues.GestureEvent ge = null;
        if (ColumnValues.GestureEvent.inRange(angle, 70, 110)) {
            ge =  ColumnValues.GestureEvent.up;
        }
        else
        if (ColumnValues.GestureEvent.inRange(angle,0,20) ||
                ColumnValues.GestureEvent.inRange(angle,340,360) ) {
            ge =  ColumnValues.GestureEvent.right;
        }
        else
        if (ColumnValues.GestureEvent.inRange(angle, 250, 290)) {
            ge =  ColumnValues.GestureEvent.down;
        }
        else
        if (ColumnValues.GestureEvent.inRange(angle, 160, 200)) {
            ge =  ColumnValues.GestureEvent.left;
        }
        else ge =  ColumnValues.GestureEvent.none;
        return(ge);
    }

    public SwipeGestureListener(BrowserTabAdapter.TabViewHolder obj, final boolean flg) {
        callback = obj;
        enabled = flg;
        swiping = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The true result reports the down event as handled, and swiping is re-armed for each new
        // gesture.
        if (enabled) {
            swiping = true;
            return(true);
        }
        else return(false);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return(false);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ColumnValues.GestureEvent ge = computeDirection(e1.getX(),e1.getY(),e2.getX(),e2.getY());
        switch(ge) {
            case up: {
                // process up swipe
                if (enabled&&swiping) {
                    if (callback!=null) {
                        callback.closeWithAnimation();
                    }
                    // Clearing swiping makes later scroll events of the same drag skip the close
                    // until the next onDown.
                    swiping = false;
                }
                break;
            }
            case left: {
                break;
            }
            case right: {
                break;
            }
            case down: {
                break;
            }
            default: break;
        }
        return(false);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        ColumnValues.GestureEvent ge = computeDirection(e1.getX(),e1.getY(),e2.getX(),e2.getY());
        ge.toString();
        boolean consumed = handleSwipe(ge);
        return(consumed);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (enabled) {
            if (callback!=null) {
                callback.onClick(callback.rootView);
            }
        }
        return(false);
    }
}
