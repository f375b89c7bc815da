package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import app.browser.AppEntry;
import app.browser.LauncherUtils;
import app.constants.ColumnValues;

// Switches to the apps or contacts page and then opens the requested item there.
public class AppsContactsSwitchClickListener implements  View.OnClickListener {
    public final DelaMain main;
    public final EntityList folder;
    public final ItemDetails request;


    /**
     * folder and request may be null. In that case the page is still switched, but nothing is
     * opened.
     */
    public AppsContactsSwitchClickListener(DelaMain main, EntityList folder, ItemDetails request) {
        this.main = main;
        this.folder =  folder;
        this.request = request;
    }

    @Override
    public void onClick(View ignored) {
        // Secondary layout folders live on the all apps page. All others live on the contacts
        // page.
        final boolean isAllApps = LauncherUtils.isSecondaryLayout(folder);
        final AllAppsFragment allAppsPage = main.getAllAppsPage();
        final ContactsFragment contactsPage = main.getContactsPage();

        if (isAllApps) {
            main.pages.setCurrentItem(ColumnValues.PageType.AllApps);
            // The target page is dimmed at once. The item itself is opened 200 ms later, after the
            // page switch has started.
            allAppsPage.setGridDimmed(true, false);
        } else {
            main.pages.setCurrentItem(ColumnValues.PageType.Contacts);
            contactsPage.setContentAlpha(true, false);
        }

        // run 200 ms later
        main.pages.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (folder != null && request != null) {
                    // The pending entity is recorded before any search is shown, so later
                    // callbacks can find it.
                    main.setPendingEntity(true, folder, request);

                    final ItemDetails source = request;
                    final AppEntry app = source.entity;

                    switch (source.action.ordinal()) {
                        // Actions 10 and 11 open a single-item search on the contacts page. Its
                        // controller is reset so the results show only this entity, with no query,
                        // no multi-select and no editing.
                        case 10:
                        case 11:
                            EntityListController pendingShortcutController = contactsPage.listController;
                            if (pendingShortcutController != null) {
                                pendingShortcutController.active = true;
                                pendingShortcutController.keepResults = false;
                                pendingShortcutController.showResults = true;
                                pendingShortcutController.multiSelect = false;
                                pendingShortcutController.editing = false;
                                pendingShortcutController.query = null;
                                pendingShortcutController.entity = app;
                            }

                            contactsPage.showSearch(true, false, true, app, true, false, false, null);
                            break;
                        // Actions 21 and 25 do the same on the all apps page. Here suggestionPanel
                        // is used without a null check.
                        case 21:
                        case 25:
                            EntityListController pendingSearchArticleController = allAppsPage.suggestionPanel;
                            pendingSearchArticleController.active = true;
                            pendingSearchArticleController.keepResults = false;
                            pendingSearchArticleController.showResults = true;
                            pendingSearchArticleController.multiSelect = false;
                            pendingSearchArticleController.editing = false;
                            pendingSearchArticleController.query = null;
                            pendingSearchArticleController.entity = app;

                            allAppsPage.showSearchResults(true, false, true, app, true, false, null);
                            break;
                        // All other actions open the entity directly on the chosen page.
                        default:
                            LauncherUtils.openEntity(allAppsPage, contactsPage, app, isAllApps);
                            break;
                    }
                }
            }
        }, 200);
    }
}
