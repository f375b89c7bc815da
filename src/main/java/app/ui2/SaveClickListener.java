/*
 * Stores the group/folder editor's name and description as the entity's title and subtitle,
 * persists the entity, and refreshes the main activity's pages. Focus moves to the search box
 * first. With no entity nothing is saved, but the pages are still refreshed.
 */
package app.ui2;

import android.view.View;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import com.mirolix.entrypoint.DelaMain;

public class SaveClickListener implements View.OnClickListener {
    public final GroupFolderEditor owner;
    public SaveClickListener(GroupFolderEditor dlg) {
        owner = dlg;
    }
    @Override
    public void onClick(View v) {
        DelaMain activity = HomeScreenManager.activity;
        HomeUtils.focusSearchBox(activity);

        if (null != owner.entity) {
            owner.entity.setTitle(owner.nameInput.getText().toString());
            owner.entity.setSubtitle(owner.descInput.getText().toString());
            owner.persistEntity(owner.entity);
        }
        // Pages are refreshed after the entity is updated and persisted, so they show the new title.
        activity.refreshPages();
        activity.refreshSearchAndPages();
    }
}
