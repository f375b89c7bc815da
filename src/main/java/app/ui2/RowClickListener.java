/*
 * Click handler in the group/folder editor. It opens the image options when storage permission is
 * granted, and otherwise requests that permission.
 */
package app.ui2;

import android.view.View;
import android.view.View.OnClickListener;

import app.browser.HomeScreenManager;
import app.util2.PermissionUtils;
import com.mirolix.entrypoint.DelaMain;

@SuppressWarnings ("FieldCanBeLocal")
public class RowClickListener implements OnClickListener
{
  public final GroupFolderEditor owner;

  public RowClickListener(GroupFolderEditor owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View v)
  {
    DelaMain activity = HomeScreenManager.activity;

    if(!PermissionUtils.hasStoragePermission(activity))
    {
      // The request code separates folder requests (8030) from other entity requests (8031).
      int requestCode = owner.isFolder() ? 8030 : 8031;
      PermissionUtils.requestStoragePermission(activity, requestCode);
    }
    else
    {
      owner.showImageOptions();
    }
  }
}
