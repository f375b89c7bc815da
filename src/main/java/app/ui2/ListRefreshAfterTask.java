/*
 * Runnable that refreshes the SMS log list after a load: it updates the permission button and the
 * no-SMS view, notifies the adapter and scrolls to the first row when there are rows, then, if
 * asked, has the owner select its first non-empty tab.
 */
package app.ui2;


import app.ui.ContactsLogAdapter;

public class ListRefreshAfterTask implements Runnable {

    public final ContactsFragment owner;
    public final ContactsSmsLogFragment list;
    public final boolean notifyOnDone;

    public ListRefreshAfterTask(ContactsFragment owner, ContactsSmsLogFragment list, boolean notifyOnDone)
    {
        this.owner = owner;
        this.list = list;
        this.notifyOnDone = notifyOnDone;
    }

    @Override
    public void run() {

        String _class = ContactsFragment.TAG;

        ContactsSmsLogFragment list = this.list;
        ContactsLogAdapter adapter;

        if (list != null) {

            adapter = list.smsLogAdapter;

            // These view updates run even while the adapter is still null, unlike the notify and
            // the scroll.
            list.updatePermissionButton(false);
            list.updateNoSmsVisibility();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (adapter.getCount() > 0) {
                    if (list.smsLogListView != null) {
                        list.smsLogListView.setSelection(0);
                    }
                }
            }

            if (notifyOnDone) {
                ContactsFragment.selectFirstNonEmptyTab(owner);
            }
        }
    }
}
