package app.ui;

/**
 * Posts a data-set-changed notification to the target; every kind value takes the same path.
 */
public final class NotifyRunnable2
    implements Runnable {

    public final int kind;
    public final Notifier target;

    public NotifyRunnable2(Notifier target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                Notifier owner = this.target;
                owner.notifyDataSetChanged();
                return;
        }
    }
}
