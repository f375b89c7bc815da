/*
 * Clears the new-document count of each category in the doc list, zeroes the list's total, and
 * then refreshes the badge of the launcher's phone item.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVanDocList;

import app.browser.LauncherEntity;
import app.browser.AppListHelper;
import app.browser.HomeScreenManager;

public class ClearNewDocsClickListener implements View.OnClickListener {

    public final RaldeVanDocList docList;

    public ClearNewDocsClickListener(RaldeVanDocList docList) {
        this.docList = docList;
    }

    @Override
    public void onClick(View v) {

        LauncherEntity phoneItem = HomeScreenManager.phoneItem;
        // The cached phone item is preferred; a lookup by role is made only when it is null, and
        // if that also yields null the badge step is skipped.
        if (phoneItem == null) {
            phoneItem = AppListHelper.findAppForRole(docList.context, 6);
        }
        // Clear the new-document count of every category
        for (int i = 0; i < docList.categoryAdapter.getCount(); i++) {
            CategorySettings categorySettings = docList.categoryAdapter.getItem(i);
            // Null entries from the category adapter are skipped rather than cleared.
            if (categorySettings != null) {
                docList.clearNewDocsCount(categorySettings);
            }
        }
        docList.newDocsCount = 0;
        if (phoneItem != null) phoneItem.refreshBadge(null);
    }
}
