/*
 * Touch listener that returns true for every event, so the view it is attached to takes all
 * touches without acting on them.
 */
package app.raldevan.actions;

import android.view.MotionEvent;
import android.view.View;

import com.mirolix.raldevan.RaldeVan;

public class NoOpTouchListener implements View.OnTouchListener {

    public NoOpTouchListener(RaldeVan share) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every event keeps touches from propagating
        return true;
    }
}
