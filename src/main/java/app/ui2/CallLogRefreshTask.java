/*
 * Runnable that refreshes the call log list: with an adapter present it updates the permission
 * view and the no-missed-calls view, notifies the adapter and scrolls to the top when rows exist;
 * then, if asked, it has the owner select its first non-empty tab.
 */
package app.ui2;

import app.ui.CallLogAdapter;

public class CallLogRefreshTask implements Runnable {

    public final ContactsFragment owner;
    public final CallLogFragment list;
    public final boolean notifyOnDone;

    public CallLogRefreshTask(ContactsFragment owner, CallLogFragment list, boolean notifyOnDone) {

        this.owner = owner;
        this.list = list;
        this.notifyOnDone = notifyOnDone;
    }

    @Override
    public void run() {

        CallLogFragment call;
        CallLogAdapter adapter;

        call = list;
        // A null fragment skips everything, including the tab selection.
        if (call != null) {

            adapter = call.adapter;

            if (adapter != null) {

                call.refreshPermissionView(false);
                call.updateNoMissedCallsView();

                adapter.notifyDataSetChanged();

                if (adapter.getCount() > 0) {

                    if (call.callLogList != null) {
                        call.callLogList.setSelection(0);
                    }
                }
            }

            if (notifyOnDone) {
                ContactsFragment.selectFirstNonEmptyTab(owner);
            }
        }
    }
}
