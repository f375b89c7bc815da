package app.ui2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;


import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.ActionState;
import app.contact.ConfirmDialogClickListener;
import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.ui.EntityListAdapter;
import app.util2.Analytics;
import app.util2.ViewUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.List;

import app.data.ColumnValues;
import app.types.EntityTypes;

/**
 * This is invoked when the user clicks on the confirm action button
 * in an entity list controller. Common for page and folder listeners
 */
public class ConfirmActionClickListener implements View.OnClickListener {
	public final EntityListController host;

	public ConfirmActionClickListener(EntityListController controller) {
		this.host = controller;
	}

	@Override
	public void onClick(View v) {
		DelaMain main = HomeScreenManager.activity;
		ViewUtils.hideKeyboard(host.searchBox);

		if (host.isSelectionMode()) {
			EntityListAdapter adapter = host.adapter;

			final List<LauncherEntity> gfGroup = new ArrayList<>();

			// Get the activity from the launcher
			DelaMain activity = HomeScreenManager.activity;
			/**
			 * Clear the search first, then apply the pending selection changes
			 */
			if (adapter.isInSearchMode() || adapter.keepSelection) {
				// The search is cleared first, so entityItems holds the full list before it is
				// scanned.
				adapter.startSearch("");
				if (adapter.selectAll) {
					for (int i = 0; i < adapter.entityItems.size(); ++i) {
						LauncherEntity item = adapter.entityItems.get(i);
						if (item.locked) {
							item.setActive(item.checked);
							item.refreshBadge(activity);
							gfGroup.add(item);
							item.locked = false;
							item.checked = false;
						}
					}
				} else if (adapter.keepSelection) {
					// Take the first item that is still pending
					for (int i = 0; i < adapter.entityItems.size(); ++i) {
						LauncherEntity item = adapter.entityItems.get(i);
						if (item.checked) {
							gfGroup.add(item);
							item.checked = false;
							break;
						}
					}
				} else if (adapter.useChecked) {
					for (int i = 0; i < adapter.entityItems.size(); ++i) {
						LauncherEntity item = adapter.entityItems.get(i);
						if (item.checked) {
							gfGroup.add(item);
							item.checked = false;
						}
					}
				} else {
					// Add new entries into the group if favorites were selected
					// Remove old ones if any if favorites were deselected
					AppEntry folder = adapter.currentFolder;
					if (folder != null) {
						// The folder rank is used as the group ID when entries are added to or
						// moved out of the group.
						int groupID = folder.rank;

						for (int i = 0; i < adapter.entityItems.size(); ++i) {
							LauncherEntity item = adapter.entityItems.get(i);
							if (item.locked) {
								if (item.checked) {
									item.addShortcutId(adapter.currentFolder, groupID);
								} else {
									item.removeShortcutId(adapter.currentFolder, groupID);
								}
								item.refreshBadge(activity);
								gfGroup.add(item);
								item.locked = false;
								item.checked = false;
							}
						}
					}
				}
			}

			ArrayList<LauncherEntity> favoritesList = new ArrayList<>();
			favoritesList.addAll(gfGroup);
			if (host.pageSource != null) {
				Analytics.logEvent("gf_edit", "app_drag_entity_type", "gf_type=" + EntityTypes.nameOf(host.pageSource.type));
				Analytics.logEvent("gf_edit", "gf_count", Integer.toString(favoritesList.size()));
			}
			// Edit mode opens the editor for the first chosen item only, and only if it has a
			// contact entry.
			if (host.editMode) {
				LauncherEntity itemToEdit = null;
				if (favoritesList.size() > 0) {
					itemToEdit = favoritesList.get(0);
				}
				if (itemToEdit != null) {
					ContactEntry toEdit = itemToEdit.shortcut;
					if (toEdit != null) {
						ContactHelper.openContactEditor(main, toEdit.getContactId(), host.targetName);
					}
				}
			}
			if (host.deleteMode) {
				final int groupCount = favoritesList.size();
				// With nothing chosen, delete mode shows no dialog and does nothing.
				if (groupCount > 0) {
					// Set up the confirmation dialog; the same listener handles yes and no
					ConfirmDialogClickListener responseListener = new ConfirmDialogClickListener(favoritesList, groupCount, main, main, false);
					androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(main,
							R.style.dela_launcher_page_dialog_theme);
					String confirmContactDeleteStr = main.getString(R.string.dela_contact_confirm_multiple_delete_message, groupCount);
					// Sets the dialog message on the builder.
					builder.setMessage(confirmContactDeleteStr);
					builder.setPositiveButton(main.getString(R.string.generic_yes), responseListener);
					String noLabel = main.getString(R.string.generic_no);
					builder.setNegativeButton(noLabel, responseListener);
					builder.show();
				}
			} else {
				// Contact favorites are synced on a thread; every other case refreshes the
				// suggestion schema.
				if (!host.isAppMode() && host.favoritesMode && host.selectMode) {
					// Run this on a separate thread to avoid blocking the UI
					ContactHelper.ContactSyncThread syncThread = new ContactHelper.ContactSyncThread(favoritesList);
					try {
						syncThread.start();
					} catch (Exception ex) {
						Analytics.logIntEvent("mirolix_fatal_error", "error_code", 21);
					}
				} else {
					ActionState.refreshAsync(main, favoritesList);
				}

				if (host.pageSource != null && host.pageSource.isFolder()) {
					if (main != null) {
	                    if (host.isAppMode()) {
							// Reload the apps after a folder was edited
	                        main.needsReload = true;
	                    }
					}
				}
				// Refresh all views with the changes made to them
				if (main != null) {
					main.exitSelectionModes();
					main.refreshPages();
	                if (main.folderEditMode) {
						// Restore the folder view if it was edited
						if (main.editFolder != null && main.editFolderInfo != null) {
							// Return to the home page and refresh it
	                        main.pages.setCurrentItem(ColumnValues.PageType.Home);
							// Returns to the home page first, then refreshes the clock after 200
							// ms, once the page change has been posted.
							main.pages.postDelayed(new ClockRefreshRunnable(main), 200);
						}
					} else {
						if (host.isAppMode()) {
							host.allAppsPage.setGridDimmed(false, false);
							host.allAppsPage.reloadApps(false);
						} else {
							host.contactsPage.setContentAlpha(false, false);
							host.contactsPage.refreshForVisibility(false);
						}
					}
				}
			}
		} else { // No selection mode
			AppEntry clickedFolder = null;
			EntityListAdapter adapter = host.adapter;

			int count = 0;
			if (adapter.folderItems != null) {
				count = adapter.folderItems.size();
			}
			if (count > 0) {
				// Takes the first selected folder; if none is selected, clickedFolder stays null.
				for (int i = 0; i < adapter.folderItems.size(); ++i) {
					AppEntry entry = adapter.folderItems.get(i);
					if (entry.selected) {
						clickedFolder = entry;
						break;
					}
				}
			}
			// deleteAction decides whether a delete confirmation is shown or the folder edit
			// starts.
			final boolean copyEntryPreferences = host.deleteAction;
			main.exitSelectionModes();
			// Refresh all views with the changes made to them
			main.refreshPages();
			// This is the delete button action
			// Ensure that the user doesn't delete a folder by mistake
			// Show an yes/no dialog with folder name and ask the user if he really wants to
			if (copyEntryPreferences) {
				if (clickedFolder == null) {
					return;
				}
				Activity activity = HomeScreenManager.activity;
				AlertDialog.Builder builder;
				AlertDialog alertDialog;
				String title = "";
				builder = new AlertDialog.Builder(activity, R.style.dela_launcher_page_dialog_theme);
				// Apps and Contacts have different prompts
				String deletePrompt;
				if (host.isAppMode()) {
					// clickedFolder must be non-null here, or reading its title throws.
					deletePrompt = activity.getResources().getString(R.string.delamain_gf_folder_delete_confirm_message, clickedFolder.title);
				} else {
					deletePrompt = activity.getResources().getString(R.string.delamain_gf_group_delete_confirm_message, clickedFolder.title);
				}
				builder.setTitle(title);
				builder.setMessage(deletePrompt)
						.setCancelable(true)
						.setPositiveButton(activity.getResources().getString(R.string.generic_delete),
								new GroupFolderDeleteClickListener(host, clickedFolder))
						.setNegativeButton(R.string.generic_no, new NoOpDialogClickListener(host));

				alertDialog = builder.create();

				// Do not dim the content behind the dialog
				Window window = alertDialog.getWindow();
				WindowManager.LayoutParams inputParams = window.getAttributes();
				// Clears only the dim flag, so the content behind the dialog stays visible.
				inputParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				window.setAttributes(inputParams);

				alertDialog.setOnShowListener(new DialogFocusListener(host, alertDialog));

				alertDialog.show();
			} else { // Only when the user is not deleting the group from here, call the edit group
				// Start the edit after a short delay
				host.rootView.postDelayed(new PageEntryUpdateTask(host, clickedFolder), 200);
			}
		}
		// The edit state is cleared again on every path; main was already dereferenced without a
		// check in the non-selection branch.
		if (main != null) {
			main.exitSelectionModes();
			main.refreshPages();
		}
	}
}
