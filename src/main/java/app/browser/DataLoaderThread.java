/*
 * Runs a search described by a LoadRequest off the UI thread and delivers the results to the
 * screens the request names. The worker chooses the search by the ordinal of request.source: 0
 * searches contacts, 2 searches apps through HomeScreenManager, and any other value yields an
 * empty list. It then posts to the main activity's UI thread. There, updateMain refreshes the
 * all-apps or contacts page, updateHome replaces the list controller's items, and updateSettings
 * feeds the protect-settings adapter. Nothing is delivered when main is null, and the caller must
 * start the thread.
 */
package app.browser;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;

import java.util.ArrayList;

import app.data.ColumnValues;
import app.ui.EntityListAdapter;
import app.ui.EntityProtectListAdapter;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.EntityListController;
import app.ui2.ListRefreshTask;
import app.ui2.NotifyAdapterTask;

public class DataLoaderThread extends Thread {
    //region Constants
    public static final String TAG = DataLoaderThread.class.getName();
    //endregion

    //region Constructors
    public DataLoaderThread(final DelaMain main, final LoadRequest request) {

        super(new Runnable() {
            @Override
            public void run() {
                String filter = request.key;
                ArrayList<LauncherEntity> resultsItems = new ArrayList<>();

                try {
                    // The cases depend on the declaration order of PageType, so reordering that
                    // enum changes which search runs.
                    switch (request.source.ordinal()) {
                        case 0:
                            resultsItems = HomeScreenManager.getInstance().searchContacts(filter);
                            break;
                        case 2:
                            HomeScreenManager manager = HomeScreenManager.getInstance();
                            if (manager != null)
                                resultsItems = manager.search(filter, false);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // a failed search leaves the result list empty
                }

                // A final copy is needed because the UI-thread Runnable captures it.
                final ArrayList<LauncherEntity> finalResultsItems = resultsItems;
                if (main != null) {
                    main.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (request.updateMain) {
                                // The target is chosen by the page currently shown, not by
                                // request.source. Results therefore go to whichever page is
                                // visible.
                                ColumnValues.PageType currentPage = main.pages.getCurrentItem();

                                final String searchString = request.key;

                                switch (currentPage.ordinal()) {
                                    case 2:
                                        final AllAppsFragment allAppsFragment = main.getAllAppsPage();
                                        if (main.getAllAppsPage() != null) {
                                            // update the fragment with the search text and search results.
                                            allAppsFragment.showAppList(searchString, finalResultsItems, false);
                                        }
                                        break;
                                    case 0:
                                        final ContactsFragment contactsFragment = main.getContactsPage();

                                        if (main.getContactsPage() != null) {
                                            // update the fragment with the search text and search results.
                                            contactsFragment.populateList(searchString, finalResultsItems, false);
                                            // refreshCache has an effect only when the contacts
                                            // page is showing.
                                            if(request.refreshCache)
                                                contactsFragment.checkEntriesForLoad(finalResultsItems);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                            if (request.updateHome) {
                                EntityListController frag = request.listController;
                                if (frag != null) {
                                    EntityListAdapter adapter = frag.adapter;
                                    // The same list instance goes to every target the request
                                    // names, so a change made by one adapter is visible to the
                                    // others.
                                    adapter.entityItems = finalResultsItems;
                                    adapter.updateSelectionState();
                                    // Activity.runOnUiThread runs the task at once when called on
                                    // the UI thread, so the notify follows the selection update.
                                    HomeScreenManager.activity.runOnUiThread(new NotifyAdapterTask(frag));
                                }
                            }

                            if(request.updateSettings) {
                                DelaSettingsSetEntityProtectActivity activity = request.settingsActivity;
                                if(activity != null) {
                                    EntityProtectListAdapter adapter = activity.adapter;
                                    adapter.searchResults = finalResultsItems;
                                    // Default items are loaded only when the adapter has none yet
                                    // and the search returned at least one result.
                                    if(adapter.allApps.size() == 0 && finalResultsItems != null && finalResultsItems.size()>0) {
                                        // no items loaded yet, so fill them with the default items.
                                        adapter.allApps = adapter.loadDefaultItems();
                                    }
                                    // Selected entries are moved up only after both lists are set,
                                    // so the reorder covers the fresh results.
                                    adapter.moveSelectedToTop();
                                    activity.runOnUiThread(new ListRefreshTask(activity));
                                }
                            }
                        }
                    });
                }
            }
        });
    }
    //endregion
}
