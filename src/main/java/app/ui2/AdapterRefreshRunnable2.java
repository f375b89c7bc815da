package app.ui2;

import android.widget.BaseAdapter;

/**
 * Refreshes the home page grid later, for example when posted to the UI thread. It does nothing if
 * the grid is not built yet.
 */
public class AdapterRefreshRunnable2 implements Runnable {
    public final BrowserHomePage owner;

    public AdapterRefreshRunnable2(BrowserHomePage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        BaseAdapter gridAdapter = owner.gridAdapter;
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }
}
