/*
 * Posted work that tells the browser home page's grid adapter its data changed, so the grid
 * redraws; it does nothing while that adapter is null.
 */
package app.ui2;

import android.widget.BaseAdapter;

public class FavoritesGridRefreshRunnable implements Runnable {
    public final BrowserHomePage owner;

    public FavoritesGridRefreshRunnable(BrowserHomePage owner) {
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
