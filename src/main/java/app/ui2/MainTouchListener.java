/*
 * On each touch, closes any open panel and focuses the search box when the main activity exists.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import com.mirolix.entrypoint.DelaMain;

public class MainTouchListener implements View.OnTouchListener {
    public MainTouchListener(DelaMain delaMain) {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DelaMain activity = HomeScreenManager.activity;
        if (activity != null) {
            activity.dismissOpenPanel();
            HomeUtils.focusSearchBox(activity);
        }
        // Returns false so the touch still reaches the view's other handlers.
        return false;
    }
}
