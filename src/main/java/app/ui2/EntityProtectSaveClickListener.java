/*
 * Handles the save button of the entity-protect settings screen: it takes the adapter's selected
 * entities, hands them to the home activity as pending state, then starts either PIN validation or
 * PIN creation and closes the settings screen.
 */
package app.ui2;

import android.view.View;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.ui.EntityProtectListAdapter;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

import java.util.ArrayList;

public class EntityProtectSaveClickListener
implements
  View.OnClickListener
{
public final DelaSettingsSetEntityProtectActivity activity;

public EntityProtectSaveClickListener (DelaSettingsSetEntityProtectActivity activity)
{
  this.activity = activity;
}

@Override
public void onClick (View nullableView)
{
EntityProtectListAdapter adapter = this.activity.adapter;
  if (adapter != null)
    {
      ArrayList<LauncherEntity> selection = adapter.getSelectedItems ();
      DelaMain main = HomeScreenManager.activity;
      // Nothing happens when the home activity is gone or the selection is empty; the first
      // selected entity decides both the layout type and which PIN screen opens.
      if ((main != null) && (selection.size () > 0))
        {
          FolderEntityListener type = HomeUtils.getEntityLayoutType (selection.get (0));
          LauncherEntity entity = selection.get (0);
          this.activity.getEntityTypeCode ();
          main.selectedEntities = selection;
          main.pendingFolderList = type;
          main.pendingEntities = null;
          // Entities with a custom icon send its bytes to PIN validation under request code 8023;
          // the others go to PIN creation under 8028.
          if (entity.hasCustomIcon ())
            {
              byte[] b = entity.getCustomIcon ();
              HomeUtils.startPinValidate (main, this.activity.getEntityTypeCode (), b, 8023);
            }
          else
            {
              HomeUtils.startPinCreate (main, this.activity.getEntityTypeCode (), 8028);
            }
          this.activity.finish ();
        }
    }
}
}
