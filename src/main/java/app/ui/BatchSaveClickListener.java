/*
 * Dialog click handler that removes every record in the given list from the zero-state adapter. It
 * calls reloadTabs on the home page object before the loop, then reset on it and refreshViews on
 * the adapter after all removals.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.ui2.BrowserHomePage;

public class BatchSaveClickListener implements DialogInterface.OnClickListener
	{
	public final ZeroStateAdapter owner;
	public final BrowserHomePage progress;
	public final ArrayList items;

	public BatchSaveClickListener (ZeroStateAdapter owner, BrowserHomePage progress, ArrayList items)
		{
		this.owner = owner;
		this.progress = progress;
		this.items = items;
		}

	@Override
	public void onClick (DialogInterface dialog, int which)
		{
		ShortcutRecord item;
		int refreshIndex, count;

		progress.reloadTabs();

		for (int i = 0;  i < items.size();  i++)
			{
			item = (ShortcutRecord)items.get(i);
			refreshIndex = owner.indexOfItem(item, true);

			count = items.size() - 1;
			// The fourth argument is true only on the final iteration, when i equals the last
			// index of the list.
			owner.removeItemAt (item, refreshIndex, true, (i == count), true);
			}

		progress.reset();
		owner.refreshViews();
		}
	}
