package app.ui2;

import app.browser.HomeScreenManager;

import com.mirolix.entrypoint.DelaMain;

/**
 * Reloads the layout, then notifies the home and contacts pages of the new data.
 */
public class HomeRefreshRunnable implements Runnable {
    public final DelaMain main;
    public final HomeScreenManager appState;

    /**
     * Reloads the home screen layout and refreshes the home and contacts pages.
     */
    @Override
    public void run() {

        if (appState != null) {
            // The layout is loaded before the observers and adapters are notified, so they see the
            // new data.
            appState.loadLayout(main, false);
            HomeScreenFragment pages = main.getHomeScreen();
            ContactsFragment contactsPage = main.getContactsPage();
            // Both pages must exist; if either is missing, only the layout reload happens.
            if (pages != null && contactsPage != null) {
                // Flags the home screen for a pending layout before its adapter is notified.
                pages.layoutPending = true;
                appState.notifyObservers();
                if (pages.adapter != null) {
                    pages.adapter.notifyDataSetChanged();
                }
                contactsPage.notifyAdaptersChanged();
                contactsPage.updateListState();
            }
        }
    }

    /**
     * @param main The main activity context
     * @param appState The home screen manager object (for layout reload)
     */
    public HomeRefreshRunnable(DelaMain main, HomeScreenManager appState) {
        this.main = main;
        this.appState = appState;
    }
}
