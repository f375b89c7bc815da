/*
 * Runs ClockWidget.updateClockText on its owner; the switch has only a default branch, so every
 * actionType does the same thing.
 */
package app.ui2;

public final class ActionRunnable implements Runnable {
    public final int actionType;
    public final ClockWidget owner;
    public ActionRunnable( ClockWidget owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            default: {
                    owner.updateClockText();
            }
        }
    }
}
