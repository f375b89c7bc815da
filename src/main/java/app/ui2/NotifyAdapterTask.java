/*
 * Runnable that tells an EntityListController's adapter its data changed, so the refresh can be
 * posted as a task.
 */
package app.ui2;

public class NotifyAdapterTask implements Runnable {
    public final EntityListController owner;

    public NotifyAdapterTask(EntityListController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
