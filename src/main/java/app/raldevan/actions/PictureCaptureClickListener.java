/*
 * Completes a move-to-folder choice, and only when the move adapter exists. It takes the first
 * checked entry of the move adapter and uses that entry's group, or builds a new day group for its
 * folder. It then hides the folder picker, pastes files into the group, hides the action layout
 * and refreshes the action view.
 */
package app.raldevan.actions;

import android.view.View;

import app.browser.FileUtils;
import app.db.DelaConstants;
import com.mirolix.raldevan.RaldeVan;

import java.io.File;

public class PictureCaptureClickListener implements View.OnClickListener {

    public final RaldeVan share;

    public PictureCaptureClickListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View view) {
        if (share.moveAdapter != null) {
            DayBucket curgroup = null;

            // Only the first checked entry is used, since the break ends the scan; with no checked
            // entry curgroup stays null and nothing is pasted.
            for (int i = 0; i < share.moveAdapter.items.size(); i++) {
                if (!share.moveAdapter.items.get(i).checked)
                    continue;
                if ((curgroup = share.moveAdapter.items.get(i).file) == null) {
                    // no group yet: build one for the chosen folder, creating it when missing
                    CategorySettings currentCategory = share.moveAdapter.docList.getCurrentCategory();
                    // The new group's type is the current category's storage, or picture when no
                    // category is set.
                    DelaConstants.ShareObjectType type = currentCategory != null
                            ? currentCategory.storage : DelaConstants.ShareObjectType.RALDEVAN_OBJECT_PICTURE;
                    String path = share.moveAdapter.items.get(i).path;
                    File folder = new File(path);
                    // mkdirs runs only when the folder is missing; if it can't be created,
                    // curgroup stays null and no paste happens.
                    if ((folder.exists() || folder.mkdirs()) && folder.exists()) {
                        String name = FileUtils.extractPathSegment(path, true);
                        long now = System.currentTimeMillis();
                        curgroup = new DayBucket(share.moveAdapter.share, now, name, path, type);
                    }
                }
                break;
            }

            share.hideMoveToFolder();

            // Pasting also needs a current category on the doc list; the picker is hidden and the
            // view refreshed either way.
            if (curgroup != null && share.docList.getCurrentCategory() != null)
                share.pasteFiles(curgroup);

            share.hideActionLayout();
            share.actionView.refreshAndMoveToCurrentItem();
        }
    }

}
