/*
 * Touch listener that consumes every touch event; the countdown controller argument is ignored.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener(CountdownController countdownController) {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
