/*
 * On each touch of the contacts page, restores its tab view, hides the keyboard and focuses the
 * search box through the shared main activity when one is set, and restores the tab view again if
 * an overlay is still visible.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

import com.mirolix.entrypoint.DelaMain;

public class ContactsTouchListener implements View.OnTouchListener {
    public final ContactsFragment owner;

    public ContactsTouchListener(ContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DelaMain mainActivity = HomeScreenManager.activity;
        owner.restoreTabView();
        if (mainActivity != null) {
            mainActivity.hideKeyboard();
            HomeUtils.focusSearchBox(mainActivity);
        }
        if (owner.hasVisibleOverlay()) {
            owner.restoreTabView();
        }
        // Returning false leaves the touch unconsumed, so the touched view still gets its normal
        // handling.
        return false;
    }
}
