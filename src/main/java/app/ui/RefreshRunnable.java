/*
 * Updates the adapter's selection state before notifying its views, so redrawn rows bind with the
 * new selection.
 */
package app.ui;

public class RefreshRunnable implements Runnable
{
    public final EntityListAdapter adapter;

    public RefreshRunnable(EntityListAdapter _adapter)
    {
        adapter = _adapter;
    }

    @Override
    public void run()
    {
        adapter.updateSelectionState();

        adapter.notifyDataSetChanged();
    }
}
