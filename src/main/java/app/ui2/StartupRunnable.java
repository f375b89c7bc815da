/*
 * Posted work that asks the HomeScreenManager singleton to load home screen items for the given
 * main activity, with the flag argument set to true.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaMain;

import app.browser.HomeScreenManager;

public class StartupRunnable implements Runnable {
    public final DelaMain main;

    public StartupRunnable(DelaMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        HomeScreenManager manager = HomeScreenManager.getInstance();
        manager.loadItems(main, true);
    }
}
