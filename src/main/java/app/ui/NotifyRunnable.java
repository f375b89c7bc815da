/*
 * Refreshes the adapter when run. Every kind reaches the default branch, so kind does not change
 * the outcome.
 */
package app.ui;

public final class NotifyRunnable implements Runnable {
    public final int kind;
    public final CallLogAdapter adapter;

    public NotifyRunnable(CallLogAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
