/*
 * Starts the pin-creation flow for the entity edited in a group folder editor, using that entity's
 * folder item as the only selection.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;

public class ItemPickClickListener implements View.OnClickListener {
    public final GroupFolderEditor owner;

    public ItemPickClickListener(GroupFolderEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DelaMain activity = HomeScreenManager.activity;
        // This runs only for an entity that exists and has no icon.
        if (owner.entity != null && !owner.entity.hasIcon()) {
            HomeScreenManager homeScreenManager = HomeScreenManager.getInstance();

            boolean hasSaved = true;

            // A pinned entity is saved first, and if the save returns false nothing more happens.
            // An unpinned entity skips the save.
            if (owner.entity.pinned) {
                hasSaved = GroupFolderEditor.save(owner);
            }

            if (homeScreenManager != null && hasSaved) {
                ArrayList<LauncherEntity> selectedEntities = new ArrayList<>();
                // Without a matching folder item from the home screen manager, nothing starts.
                LauncherEntity selectedFolderEntity = homeScreenManager.findFolderItem(owner.entity);

                if (selectedFolderEntity != null) {
                    FolderEntityListener selectedFolderPage = HomeUtils.getEntityLayoutType(selectedFolderEntity);
                    selectedEntities.add(selectedFolderEntity);
                    // Request code 18 is used for folders and 19 for anything else.
                    int selectedEntityRequest = owner.isFolder() ? 18 : 19;
                    // The selection and the pending folder layout are set, and pending entities
                    // cleared, on the main activity before startPinCreate is called.
                    activity.selectedEntities = selectedEntities;
                    activity.pendingFolderList = selectedFolderPage;
                    activity.pendingEntities = null;
                    HomeUtils.startPinCreate(activity, selectedEntityRequest, 8021);
                }
            }
        }
    }
}
