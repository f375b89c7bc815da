/*
 * Consumes every touch on its view to close open UI. With a DelaMain it asks that to dismiss its
 * dialogs; otherwise it dismisses the given popup, which must then be non-null.
 */
package app.contact;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.mirolix.entrypoint.DelaMain;

public class MainTouchDismissListener implements View.OnTouchListener {
    public final PopupWindow popup;
    public final DelaMain main;

    public MainTouchDismissListener(DelaMain p, PopupWindow w) {
        main = p;
        popup = w;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(main!=null) {
            main.dismissDialogs();
        } else {
            popup.dismiss();
        }
        return true;
    }

}
