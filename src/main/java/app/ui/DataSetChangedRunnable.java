/*
 * Runnable that calls notifyDataSetChanged on the given contacts log adapter when run; opCode is
 * stored, but every value takes the same default branch.
 */
package app.ui;

public final class DataSetChangedRunnable implements Runnable {

    public final int opCode;

    public final ContactsLogAdapter adapter;

    public DataSetChangedRunnable(ContactsLogAdapter adapter, int opCode) {
        this.opCode = opCode;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (opCode) {
            default:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
