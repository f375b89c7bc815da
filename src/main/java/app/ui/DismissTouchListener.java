/*
 * Closes the popup on any touch and returns true, which consumes the event so it is not passed
 * further.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class DismissTouchListener implements View.OnTouchListener {
    public final PopupWindow popup;

    public DismissTouchListener(ContactGroupAdapter controller, PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        popup.dismiss();
        return true;
    }
}
