package app.ui2;

import android.view.View;

import app.browser.AppEntry;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.raldevan.actions.ObjectDebugUtil;

import app.data.ColumnValues;

import com.mirolix.entrypoint.DelaMain;

/**
 * Click handler for the add action on the contacts and apps pages.
 */
public class BottomActionClickListener implements View.OnClickListener {
	public final DelaMain main;
	/**
	 *
	 * @param main The main activity object for the action
	 */
	public BottomActionClickListener(DelaMain main) {
		this.main = main;
	}
	/**
	 * Shows the suggestion panel for the current entry, or opens the entry directly.
	 */
	@Override
	public void onClick(View view) {
		AllAppsFragment allapps;
		// The page is matched by enum ordinal, so reordering ColumnValues.PageType changes which
		// branch runs.
		ColumnValues.PageType pageType = main.pages.getCurrentItem();

		// Pages are matched by their position in the page list
		switch(pageType.ordinal()) {

			// Contacts page
			case 0:
				ContactsFragment contacts = main.getContactsPage();
				if(contacts != null) {
                    FolderEntityListener parentFolder = HomeScreenManager.contactsPage;
					if(parentFolder != null) {
						LabelledEntry entry = parentFolder.getCurrentEntity();
						if(entry != null) {
							AppEntry target = entry.target;
                            // Entry kinds are also matched by ordinal; ordinals 10 and 11 open the
                            // suggestion panel and every other kind opens the entry.
                            switch (entry.kind.ordinal()) {
                                // Entry kinds that show the suggestion panel
                                case 10:
                                case 11:
                                    EntityListController suggestionController = contacts.listController;
                                    // The panel flags are set before showSearch so the panel opens
                                    // in favorites select mode, scoped to this entry.
                                    if (suggestionController != null) {
                                        // Set the properties for the contacts view
                                        suggestionController.selectMode = true;
                                        suggestionController.deleteAction = false;
                                        suggestionController.favoritesMode = true;
                                        suggestionController.editMode = false;
                                        suggestionController.deleteMode = false;
                                        suggestionController.targetName = null;
                                        suggestionController.pageSource = target;
                                    }
                                    // Show the suggestion panel with title for the item
                                    contacts.showSearch(true,
                                            false,
                                            true,
                                            target,
                                            true,
                                            false,
                                            false, null);
                                    break;

                                default:
                                    // Open the entry itself
                                    DelaMain activity = HomeScreenManager.activity;
                                    // getAllAppsPage is called twice; the second call supplies the
                                    // page that is used.
                                    if (activity != null && activity.getAllAppsPage() != null) {
                                        allapps = activity.getAllAppsPage();
                                        if (target != null) {
                                            // Always-visible entries that are not folders are
                                            // never opened from here.
                                            boolean alwaysVisibleApp = !target.isFolder() && target.isAlwaysVisible();
                                            if (!alwaysVisibleApp) {
                                                // Passes false here, while the apps page passes true
                                                // for the same call.
                                                HomeUtils.openEntity(allapps, contacts, target, false);
                                            }
                                        }
                                    }
                            }
						}
					}
				}
				break;

			// Apps page
			case 2:
				allapps = main.getAllAppsPage();
				if(allapps != null) {
                    // The activity is read here but used only by the default branch below.
                    FolderEntityListener parentFolder = HomeScreenManager.allAppsPage;
                    DelaMain activity = HomeScreenManager.activity;
					if(parentFolder != null) {
						LabelledEntry entry = parentFolder.getCurrentEntity();

						if(entry != null) {
							AppEntry target = entry.target;
							// entry.kind must be non-null; calling ordinal() on it below would
							// throw otherwise.
							ObjectDebugUtil.logNonNull(entry.kind);
							switch (entry.kind.ordinal()) {
								// Entry kinds that show the suggestion panel
								case 21:
								case 25:
									// Unlike the contacts branch, there is no null check on
									// suggestionPanel, so it must exist on the apps page.
									EntityListController suggestionController = allapps.suggestionPanel;
									// Set the properties for the apps view
									suggestionController.selectMode = true;
									suggestionController.deleteAction = false;
									suggestionController.favoritesMode = true;
									suggestionController.editMode = false;
									suggestionController.deleteMode = false;
									suggestionController.targetName = null;
									suggestionController.pageSource = target;
									// Show the suggestions panel with title and apps list
									allapps.showSearchResults(true,
											false,
											true,
											target,
											true,
											false, null);
									break;

								default:
									// Uses the static activity without a null check, unlike the
									// contacts branch.
									ContactsFragment contactpage = activity.getContactsPage();
									if(target != null) {
										// Open the entry itself
										boolean alwaysVisibleApp = !target.isFolder() && target.isAlwaysVisible();
										if (!alwaysVisibleApp) {
											HomeUtils.openEntity(allapps, contactpage, target, true);
										}
									}
									break;

							}
						}
					}
				}

				break;

			default:
				break;

		}
	}
}
