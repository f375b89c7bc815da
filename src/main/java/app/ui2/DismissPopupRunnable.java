/*
 * Dismisses a popup window when run, first clearing the main activity's popup-showing flag; with a
 * null window nothing happens, not even the flag change.
 */
package app.ui2;

import android.widget.PopupWindow;

import com.mirolix.entrypoint.DelaMain;

public class DismissPopupRunnable implements Runnable {
    public final DelaMain main;
    public final PopupWindow window;

    public DismissPopupRunnable(DelaMain passedMain, PopupWindow passedWindow) {
        main = passedMain;
        window = passedWindow;
    }

    @Override
    public void run() {
        if (window != null) {
            main.setPopupShowing(false);
            window.dismiss();
        }
    }
}
