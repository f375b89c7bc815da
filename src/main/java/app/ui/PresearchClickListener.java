/*
 * Handles a tap on a pre-search suggestion row of a GroupAdapter. It clears search focus and logs
 * the clicked position. In selection mode it toggles the row's checkbox; otherwise it acts by the
 * record's type ordinal, launching an app, expanding a group, or recording the search term and
 * opening a URL or a web search through HomeUtils.openBrowserUrl. Each opened URL or search is
 * first saved with addItem, and the new record's id goes to openBrowserUrl.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import app.browser.LauncherEntity;
import app.browser.EntityActions;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.types.EntityTypes;
import app.data.ColumnValues;
import app.util2.Analytics;
import com.mirolix.entrypoint.DelaMain;

public class PresearchClickListener implements View.OnClickListener {

    public final GroupAdapter host;

    public final ShortcutRecord item;

    public final GroupAdapter.ViewHolder holder;

    public final int position;

    public final String searchTerm;

    public PresearchClickListener(GroupAdapter host, ShortcutRecord item, GroupAdapter.ViewHolder holder,
                                  int position, String searchTerm) {
        this.host = host;
        this.item = item;
        this.holder = holder;
        this.position = position;
        this.searchTerm = searchTerm;
    }

    @Override
    public void onClick(View v) {
        host.clearSearchFocus(true, true);

        String posEvent;

        // Both branches give the same decimal position string; only the event name below differs
        // between browser and home screen.
        if (host.browserMode)
            posEvent = String.valueOf(position);
        else
            posEvent = String.valueOf(position);

        // Log the position of the item clicked
        Analytics.logEvent(host.browserMode ? "browser_presearch_pos_click" :
                "homescreen_presearch_pos_click", "search_term", posEvent);

        // Taken from the raw type field before the switch; it is used only in the ordinal 4
        // branch, where it is passed to openBrowserUrl.
        boolean incognitoSearch = item.type == 1;

        if (host.isSelectionMode() && host.displayOptions.enabled) {
            host.toggleCheck(holder.checkbox, item);
        } else {
            // position is the one captured when the listener was built; if the list has since
            // shrunk, the click only sets needsReload and opens nothing.
            if (position >= host.items.size()) {
                // The clicked position is no longer in the list
                host.needsReload = true;
            } else {
                switch (EntityTypes.ordinal(item.type)) {
                    case 2:
                        HomeScreenManager instance = HomeScreenManager.getInstance();
                        DelaMain activity = HomeScreenManager.activity;
                        LauncherEntity entry = null;
                        if (instance != null) {
                            String pkg = item.packageName;
                            String cls = item.className;
                            long userHandle = item.userId;
                            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
                                // Unlike ItemOpenClickListener there is no lookup by label, so a
                                // record without package and class leads to removal.
                                entry = instance.findItem(pkg, cls, false, userHandle);
                            }
                        }
                        if (entry != null) {
                            host.clearSearchFocus(false, false);
                            // Here the app is launched before the search term is recorded with
                            // type 3.
                            EntityActions.launchItem(activity, entry, entry, null, ColumnValues.PageType.Home);

                            host.addItem(searchTerm, 3, 0, null, entry);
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
                        // The search term is saved as type 5 under the record's parentId and data;
                        // empty data then falls back to the title before ensureHttpsScheme.
                        int shortcutRecordId = host.addItem(searchTerm, 5, item.parentId, item.data, null).id;
                        String url = item.data;
                        if (TextUtils.isEmpty(url))
                            url = item.title; // in case we don't have a url
                        String openUrl = HomeUtils.ensureHttpsScheme(url);
                        HomeUtils.openBrowserUrl(host.context, openUrl, false, host.browserMode, host.browser, false, incognitoSearch, shortcutRecordId, true);
                        break;
                    case 5:
                        String webname = item.title;
                        String weburl = item.data;
                        // For web page entries that have a url, just open the page
                        if (weburl != null) {
                            ShortcutRecord record = host.addItem(searchTerm, 5, 0, weburl, null);
                            String wurl = weburl;
                            if (TextUtils.isEmpty(wurl))
                                wurl = webname; // in case we don't have a url
                            String openUrl2 = HomeUtils.ensureHttpsScheme(wurl);
                            int entryid = record.id;
                            HomeUtils.openBrowserUrl(host.context, openUrl2, false, host.browserMode, host.browser, false, true, entryid, true);
                            break;
                        }
                        // If there is no URL, open the string as a search term
                    case 1:
                        // Reached for ordinal 1 and by fall-through from ordinal 5 with null data;
                        // the search term itself is passed as the URL with the second flag true,
                        // where the URL branches pass false.
                        int columnEntryId = host.addItem(searchTerm, 2, 0, item.data, null).id;
                        String searchUrl = searchTerm;
                        HomeUtils.openBrowserUrl(host.context, searchUrl, true, host.browserMode, host.browser, false, true, columnEntryId, true);
                        break;
                }
            }
        }
    }
}
