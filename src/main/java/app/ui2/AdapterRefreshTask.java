/*
 * Runnable that notifies the main activity's newFilesAdapter of a data change, reading the field
 * when run and doing nothing while it is null.
 */
package app.ui2;

import android.widget.BaseAdapter;

import com.mirolix.entrypoint.DelaMain;

public class AdapterRefreshTask implements Runnable {

    public final DelaMain main;

    public AdapterRefreshTask(DelaMain context) {
        this.main = context;
    }

    @Override
    public void run() {

        BaseAdapter adapter;

        adapter = main.newFilesAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
