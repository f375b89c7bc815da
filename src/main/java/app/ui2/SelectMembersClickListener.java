/*
 * Click handler that saves the editor's state and unpins the edited entity if it is pinned. It
 * then opens the entity through HomeUtils with the editor's all-apps and contacts fragments,
 * passing whether it is a folder.
 */
package app.ui2;

import android.view.View;
import android.view.View.OnClickListener;

import app.browser.AppEntry;
import app.browser.HomeUtils;

public class SelectMembersClickListener implements OnClickListener
{
  public final GroupFolderEditor owner;

  public SelectMembersClickListener(GroupFolderEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View v)
  {
    // Saving happens before unpinning, while the entity still has its pinned state.
    GroupFolderEditor.save(owner);

    AppEntry entity = owner.entity;

    // Unpin the entity
    if(entity.pinned)
    {
      entity.pinned = false;
    }

    // Remember the type of the entity
    boolean isFolder = owner.isFolder();
    HomeUtils.openEntity(owner.allAppsFragment, owner.contactsFragment, entity, isFolder);
  }
}
