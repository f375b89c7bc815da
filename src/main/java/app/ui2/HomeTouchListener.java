/*
 * Touch listener on the home layout root. On down, scroll and hover enter or exit, it closes an
 * open drag panel, or otherwise leaves selection modes and dismisses dialogs. It returns false on
 * every path, so the touch is never consumed and reaches other handlers.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.browser.HomeScreenManager;
import com.mirolix.entrypoint.DelaMain;

public class HomeTouchListener implements View.OnTouchListener {
    public final HomeScreenFragment fragment;

    public HomeTouchListener(HomeScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DelaMain main = HomeScreenManager.activity;
        int action = event.getAction();
        // Every other action, such as move or up, returns at once.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_SCROLL:
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_EXIT:
                break;
            default:
                return false;
        }
        // When main is null, the else branch reads the same static field, so nothing is done.
        if (main != null && main.isDragPanelOpen()) {
            main.dismissOpenPanel();
        } else {
            DelaMain current = HomeScreenManager.activity;
            if (current != null) {
                current.exitSelectionModes();
                current.dismissDialogs();
            }
        }
        return false;
    }
}
