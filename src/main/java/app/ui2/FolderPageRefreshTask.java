/*
 * Runnable that marks the owner's folder list adapter dirty and notifies it that its data changed.
 */
package app.ui2;

import app.ui.SearchPanel;

@SuppressWarnings ("FieldCanBeLocal")
public class FolderPageRefreshTask implements Runnable
{
  public final HomeFolderListFragment owner;

  public FolderPageRefreshTask(HomeFolderListFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    SearchPanel adapter = owner.browserAdapter;
    adapter.dirty = true;
    adapter.notifyDataSetChanged();
  }
}
