/*
 * Runnable that calls notifyDataSetChanged on the given grid adapter when run; the stored position
 * never changes the outcome, because every value falls to the default branch.
 */
package app.ui;

public final class AdapterRefreshTask implements Runnable {
    public final EntityGridAdapter adapter;
    public final int position;

    public AdapterRefreshTask(final EntityGridAdapter adapter, final int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (position) {
            default:
                adapter.notifyDataSetChanged();
                return;
        }
    }
}
