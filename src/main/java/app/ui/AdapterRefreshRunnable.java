/*
 * Runnable that tells a pinned-app adapter its data changed; the switch has only a default branch,
 * so every mode value ends in notifyDataSetChanged.
 */
package app.ui;

public final class AdapterRefreshRunnable implements Runnable
	{
	public final int mode;
	public final PinnedAppAdapter adapter;

	public AdapterRefreshRunnable(final PinnedAppAdapter adapter, final int mode)
		{
		this.mode = mode;
		this.adapter = adapter;
		}

	@Override
	public final void run()
		{
		switch (mode)
				{
				default:
					{
					adapter.notifyDataSetChanged();
					}
					break;
				}
		}
	}
