/*
 * Opens or expands a ShortcutRecord row of a GroupAdapter list, choosing the action from the
 * record's type ordinal. App records are launched, type 6 toggles expansion, and types 4, 5 and 1
 * put text back into the query.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import app.browser.LauncherEntity;
import app.browser.EntityActions;
import app.browser.HomeScreenManager;
import app.types.EntityTypes;
import app.data.ColumnValues;
import com.mirolix.entrypoint.DelaMain;

public class ItemOpenClickListener implements View.OnClickListener {

    public final GroupAdapter host;

    public final ShortcutRecord item;

    public final String label;

    public ItemOpenClickListener(GroupAdapter host, ShortcutRecord item, GroupAdapter.ViewHolder holder, int position, String label) {
        this.host = host;
        this.item = item;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // Ordinals not listed in the switch leave the click without effect.
        switch (EntityTypes.ordinal(item.type)) {
            case 2:
                HomeScreenManager instance = HomeScreenManager.getInstance();
                DelaMain activity = HomeScreenManager.activity;
                LauncherEntity entry = null;
                if (instance != null) {
                    String pkg = item.packageName;
                    String cls = item.className;
                    long userHandle = item.userId;
                    // Without both a package and a class name the direct lookup is skipped, and
                    // only the label search is tried.
                    if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
                        entry = instance.findItem(pkg, cls, false, userHandle);
                    }

                    // If the app entry is not found, look it up by its label
                    if (entry == null)
                        entry = instance.findByLabel(label);

                }
                // With no HomeScreenManager instance entry stays null, so the record is removed. A
                // found app is first recorded under the label with type 3, then launched in the
                // Home page context.
                if (entry != null) {
                    host.addItem(label, 3, 0, null, entry);

                    host.clearSearchFocus(false, false);
                    EntityActions.launchItem(activity, entry, entry, null, ColumnValues.PageType.Home);
                } else {
                    host.removeItemAt(item,
                            host.indexOfItem(item, true),
                            true, true, true);
                }
                break;
            case 6:
                host.toggleExpanded(item);
                break;
            case 4:
                // Type 4 fills the query with the adapter's display key for the record; types 5
                // and 1 use the label as given.
                host.setQuery(host.displayKey(item));
                break;
            case 5:
            case 1:
                host.setQuery(label);
                break;
        }
    }
}
