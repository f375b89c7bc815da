/*
 * Wraps a notifyDataSetChanged call on a ContactsGridAdapter as a Runnable; since the switch has
 * only a default branch, run refreshes the target whatever kind holds.
 */
package app.ui;

public final class ContactsGridNotifyRunnable
    implements Runnable {

    public final int kind;
    public final ContactsGridAdapter target;

    public ContactsGridNotifyRunnable(ContactsGridAdapter target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                ContactsGridAdapter owner = this.target;
                owner.notifyDataSetChanged();
                return;
        }
    }
}
