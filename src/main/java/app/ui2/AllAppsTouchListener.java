/*
 * Handles touches on the all-apps container: a touch closes the main activity's open drag panel if
 * one is open, otherwise this page's panels, and then focuses the search box.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import com.mirolix.entrypoint.DelaMain;

public class AllAppsTouchListener implements View.OnTouchListener {
    public final AllAppsFragment fragment;
    public AllAppsTouchListener(AllAppsFragment fragment) { this.fragment = fragment; }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DelaMain main = HomeScreenManager.activity;
        if (main.isDragPanelOpen()) {
            main.dismissOpenPanel();
        } else {
            fragment.resetPanels();
        }
        HomeUtils.focusSearchBox(main);
        // Returning false leaves the event unconsumed, so the container's own touch handling still
        // runs.
        return false;
    }
}
