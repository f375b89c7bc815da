/*
 * When run, updates the home screen layout and dims its grid, but only if the stored page type is
 * the second PageType constant (ordinal 1); every other type does nothing.
 */
package app.ui2;

import app.data.ColumnValues;
import com.mirolix.entrypoint.DelaMain;

public class HomeScreenRunnable implements Runnable {
    public final DelaMain main;
    public final ColumnValues.PageType state;
    public HomeScreenRunnable(DelaMain passedMain, ColumnValues.PageType passedState) {
        main = passedMain;
        state = passedState;
    }
    @Override
    public void run() {
        if (state.ordinal() == 1) {
            HomeScreenFragment fragment = main.pages.getHomeScreen();
            fragment.updateLayout(true);
            fragment.setGridDimmed(true, true);
        }
    }
}
