/*
 * Touch listener for the edit screen's scroll view. It returns false, so the scroll view still
 * handles the touch, for example to scroll.
 */
package app.contact;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;

import app.util2.ViewUtils;

public class FocusTouchListener implements View.OnTouchListener {
    public final ContactAddEditTabFragment fragment;

    public FocusTouchListener(ContactAddEditTabFragment f) {
        fragment = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Move focus to the scroll view and hide the keyboard
        v.clearFocus();
        // This works because onCreateView made the scroll view focusable in touch mode.
        fragment.scrollView.requestFocusFromTouch();
        IBinder mToken = fragment.scrollView.getWindowToken();
        ViewUtils.hideKeyboard(fragment.activity, mToken);
        return false;
    }

}
