/*
 * On click, the listener chooses the all-apps page when the folder uses the secondary layout and
 * the contacts page otherwise. It switches the pager to that page and calls that page's content
 * display setter. After a 200 ms delay it puts the main activity into folder-edit state and routes
 * the request by the ordinal of its kind. The two page fragments are fetched once, before the
 * delay, and the delayed runnable uses those captured references.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import app.browser.AppEntry;
import app.browser.HomeUtils;
import app.data.ColumnValues;

// Switches to the apps or contacts page and then opens the requested item there.
public class AppsContactsSwitchClickListener implements  View.OnClickListener {
    public final DelaMain main;
    public final FolderEntityListener folder;
    public final LabelledEntry request;


    public AppsContactsSwitchClickListener(DelaMain main, FolderEntityListener folder, LabelledEntry request) {
        this.main = main;
        this.folder =  folder;
        this.request = request;
    }

    @Override
    public void onClick(View ignored) {
        // The delayed runnable also reads this captured value, so the page chosen here and the
        // default branch's openEntity call always agree.
        final boolean isAllApps = HomeUtils.isSecondaryLayout(folder);
        final AllAppsFragment allAppsPage = main.getAllAppsPage();
        final ContactsFragment contactsPage = main.getContactsPage();

        if (isAllApps) {
            main.pages.setCurrentItem(ColumnValues.PageType.AllApps);
            allAppsPage.setGridDimmed(true, false);
        } else {
            main.pages.setCurrentItem(ColumnValues.PageType.Contacts);
            contactsPage.setContentAlpha(true, false);
        }

        // run 200 ms later
        main.pages.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check runs only inside the runnable, so a null folder or request still
                // switches the page but then does nothing more.
                if (folder != null && request != null) {
                    main.setFolderEditState(true, folder, request);

                    final LabelledEntry source = request;
                    final AppEntry app = source.target;

                    // Dispatch is by enum ordinal, not by constant name, so reordering the kind
                    // enum would change which branch runs.
                    switch (source.kind.ordinal()) {
                        case 10:
                        case 11:
                            EntityListController pendingShortcutController = contactsPage.listController;
                            // If the contacts page has no list controller, the flag setup is
                            // skipped but showSearch still runs.
                            if (pendingShortcutController != null) {
                                // Both search branches set the same flags: select and favorites
                                // on, delete action, edit and delete modes off, no target name,
                                // and the request's target app as the page source.
                                pendingShortcutController.selectMode = true;
                                pendingShortcutController.deleteAction = false;
                                pendingShortcutController.favoritesMode = true;
                                pendingShortcutController.editMode = false;
                                pendingShortcutController.deleteMode = false;
                                pendingShortcutController.targetName = null;
                                pendingShortcutController.pageSource = app;
                            }

                            contactsPage.showSearch(true, false, true, app, true, false, false, null);
                            break;
                        case 21:
                        case 25:
                            EntityListController pendingSearchArticleController = allAppsPage.suggestionPanel;
                            pendingSearchArticleController.selectMode = true;
                            pendingSearchArticleController.deleteAction = false;
                            pendingSearchArticleController.favoritesMode = true;
                            pendingSearchArticleController.editMode = false;
                            pendingSearchArticleController.deleteMode = false;
                            pendingSearchArticleController.targetName = null;
                            pendingSearchArticleController.pageSource = app;

                            allAppsPage.showSearchResults(true, false, true, app, true, false, null);
                            break;
                        // Every other kind opens the target app directly, passing both pages and
                        // the captured layout flag.
                        default:
                            HomeUtils.openEntity(allAppsPage, contactsPage, app, isAllApps);
                            break;
                    }
                }
            }
        }, 200);
    }
}
