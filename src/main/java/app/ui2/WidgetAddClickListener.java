/*
 * When the folder editor's entity has an icon, looks up its folder item and stores it on the main
 * activity as the selected entities, together with its layout listener. It clears the pending
 * entities and starts PIN validation with the entity's icon bytes. Folders pass 18 and other
 * entities pass 19 as the second argument, and both pass choice type 8023.
 */
package app.ui2;

import android.view.View;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;

public class WidgetAddClickListener implements View.OnClickListener {
    public final GroupFolderEditor owner;

    public WidgetAddClickListener(GroupFolderEditor owner) { this.owner = owner; }

    @Override
    public void onClick(View v) {
        DelaMain main = HomeScreenManager.activity;
        if (owner.entity != null && owner.entity.hasIcon()) {
            LauncherEntity item = HomeScreenManager.getInstance().findFolderItem(owner.entity);
            ArrayList<LauncherEntity> entities = new ArrayList<>();
            // The layout listener is resolved from the found folder item, not from the editor's
            // entity.
            FolderEntityListener layout = HomeUtils.getEntityLayoutType(item);
            entities.add(item);
            if (owner.isFolder()) {
                int choiceType = 8023;
                // These fields on main are set before startPinValidate runs, so they are already
                // in place when that validation begins.
                main.selectedEntities = entities;
                main.pendingFolderList = layout;
                main.pendingEntities = null;
                HomeUtils.startPinValidate(main, 18, owner.entity.iconBytes, choiceType);
            } else {
                int choiceType = 8023;
                main.selectedEntities = entities;
                main.pendingFolderList = layout;
                main.pendingEntities = null;
                HomeUtils.startPinValidate(main, 19, owner.entity.iconBytes, choiceType);
            }
        }
    }
}
