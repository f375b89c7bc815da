package app.ui2;

import com.mirolix.entrypoint.DelaMain;

/**
 * Posted by ContactsFragment.updateListState to the UI thread: re-applies the chosen tab and
 * refreshes the contacts page for it.
 */
public class TabController implements Runnable {

    public final ContactsFragment owner;
    public final DelaMain main;

    public TabController(ContactsFragment owner, DelaMain main) {
        this.owner = owner;
        this.main = main;
    }

    @Override
    public void run() {
        // Only owner is used here; refreshTabs re-applies the tab and refreshes the page.
        owner.refreshTabs();
    }
}
