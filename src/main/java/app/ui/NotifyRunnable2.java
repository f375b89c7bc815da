package app.ui;

/**
 * Posts a data-set-changed notification to the target; every kind value takes the same path.
 */
public final class NotifyRunnable2
    implements Runnable {

    public final int kind;
    public final ContactsGridAdapter target;

    public NotifyRunnable2(ContactsGridAdapter target, int kind) {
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
