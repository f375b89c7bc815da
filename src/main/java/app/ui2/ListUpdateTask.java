/*
 * Runnable that points the SMS log adapter at the owner's current SMS entries, then refreshes the
 * list and scrolls it to the top.
 */
package app.ui2;

import android.app.Activity;


import java.util.ArrayList;

import app.browser.HomeScreenManager;
import app.records.EventLogEntry;
import app.ui.ContactsLogAdapter;
import app.ui.DataSetChangedRunnable;

public class ListUpdateTask implements Runnable {

    public final ContactsFragment owner;
    public final ContactsSmsLogFragment list;

    public ListUpdateTask(ContactsFragment owner, ContactsSmsLogFragment list) {

        this.owner = owner;
        this.list = list;
    }

    @Override
    public void run() {

        String _class = ContactsFragment.TAG;
        int size0 = owner.smsEntries.size();

        ContactsSmsLogFragment list = this.list;
        ArrayList<EventLogEntry> entries = this.owner.smsEntries;
        ContactsLogAdapter adapter = list.smsLogAdapter;

        int size1;

        if (adapter != null) {

            ArrayList<EventLogEntry> items = adapter.items;
            if (items != null) {
                size1 = items.size();
            }

            // The adapter gets the owner's list itself, not a copy, so later changes to smsEntries
            // show in the adapter once it is notified; a null list is replaced with an empty one.
            adapter.items = (entries == null) ? new ArrayList<>() : entries;

            Activity main = HomeScreenManager.activity;
            if (main != null) {
                // The change notice is posted to the UI thread only when the home activity exists;
                // the direct notify below runs on whatever thread runs this task.
                main.runOnUiThread(new DataSetChangedRunnable(adapter, 0));
            }

            list.updatePermissionButton(false);
            list.updateNoSmsVisibility();
            list.smsLogAdapter.notifyDataSetChanged();
        }

        if (list.smsLogListView != null) {
            list.smsLogListView.setSelection(0);
        }
    }
}
