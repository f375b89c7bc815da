/*
 * Runnable that asks a GroupAdapter to redraw; every index value takes the default branch and
 * calls notifyDataSetChanged.
 */
package app.ui;

public final class AdapterNotifier implements Runnable {
    public final GroupAdapter adapter;
    public final int index;

    public AdapterNotifier(GroupAdapter adapter, int index) {
        this.index = index;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (index) {
            default:
                adapter.notifyDataSetChanged();
                return;
        }
    }
}
