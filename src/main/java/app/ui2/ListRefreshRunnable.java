/*
 * Copies the contacts fragment's entry list into the call-log fragment's adapter and refreshes the
 * call-log views. A null list is replaced by an empty one, so the adapter never receives null.
 * When the call log has no adapter yet, the adapter and view updates are skipped. The list is
 * still scrolled back to its first row whenever it exists.
 */
package app.ui2;

import android.app.Activity;
import android.widget.ListView;

import app.browser.HomeScreenManager;
import app.calllog.CallLogEntry;
import app.ui.CallLogAdapter;
import app.ui.NotifyRunnable;

import java.util.ArrayList;

public class ListRefreshRunnable implements Runnable {
    public final CallLogFragment host;
    public final ContactsFragment source;
    public ListRefreshRunnable(ContactsFragment passedSource, CallLogFragment passedHost) {
        source = passedSource;
        host = passedHost;
    }
    @Override
    public void run() {
        ArrayList<CallLogEntry> entries = source.contactEntries;
        CallLogAdapter adapter = host.adapter;
        if (adapter != null) {
            adapter.entries = entries == null ? new ArrayList<>() : entries;
            // The adapter itself is notified on the UI thread
            Activity activity = HomeScreenManager.activity;
            if (activity != null) {
                activity.runOnUiThread(new NotifyRunnable(adapter, 0));
            }
            host.refreshPermissionView(false);
            host.updateNoMissedCallsView();
            host.adapter.notifyDataSetChanged();
        }

        ListView listView = host.callLogList;
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
