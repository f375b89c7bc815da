/*
 * Runnable that tells the owning folder listener's adapter that its data changed, so attached list
 * views redraw.
 */
package app.ui2;

public class AdapterRefreshRunnable implements Runnable {
    public final FolderEntityListener owner;

    public AdapterRefreshRunnable(FolderEntityListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
