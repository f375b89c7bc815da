/*
 * Runnable that runs one of two main-activity actions chosen by its code: 0 advances the widget,
 * and any other value, such as 1 or -1, refreshes the pages.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaMain;

public final class MainActionTask implements Runnable {

    public final int action;
    public final DelaMain main;

    public MainActionTask(DelaMain context, int action) {
        this.action = action;
        this.main = context;
    }

    @Override
    public final void run() {

        switch (action) {

            case 0:
                main.advanceWidget();
                return;

            default:
                main.refreshPages();
                return;
        }
    }
}
