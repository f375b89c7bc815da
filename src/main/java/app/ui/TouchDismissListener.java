/*
 * Consumes every touch on its view by marking the owner's panel visible and then calling
 * hidePanel; returning true stops the touch from going further.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public class TouchDismissListener implements View.OnTouchListener {

    public final PermissionAdapter owner;

    public TouchDismissListener(PermissionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        owner.panel.setVisible(true);
        owner.hidePanel();

        return true;
    }
}
