package app.ui;

/**
 * Posts a refresh for an AllAppsGridAdapter; every kind value leads to notifyDataSetChanged.
 */
public final class DiscoveryCallback implements Runnable {

    public final int kind;

    public final AllAppsGridAdapter adapter;

    public DiscoveryCallback(AllAppsGridAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // The kind does not change the outcome. Post this to the UI thread, where adapters are
        // notified.
        switch (kind) {
            default:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
