/*
 * Runs when its dialog button is clicked, with the which argument ignored. It deletes the folder's
 * database row using entry.rank as the folder id, then removes the entry from the apps or contacts
 * cache according to owner.isAppMode(). It clears the first matching dock slot and the first
 * matching grid slot, rebuilds the folder list and refreshes the page at a position chosen before
 * removal. Finally it marks the home items that still reference the rank as dirty.
 * HomeScreenManager's static activity, pages and slot maps are shared with the rest of the
 * launcher.
 */
package app.ui2;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.DefaultGroupDao;
import app.browser.HomeScreenManager;
import app.browser.ItemCache;
import app.browser.ActionState;
import app.contact.ContactManager;
import app.db.DelaConstants;
import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GroupFolderDeleteClickListener implements DialogInterface.OnClickListener {

    public final EntityListController owner;
    public final AppEntry entry;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final EntityListController owner = this.owner;
        final AppEntry entry = this.entry;

        final DelaMain activity = HomeScreenManager.activity;
        ItemCache model = null;

        // App mode works on the all-apps model and otherwise on the contacts model;
        // ContactManager.getInstance is called first and its result is not kept.
        if (owner.isAppMode()) {
            model = HomeScreenManager.getAllAppsModel();
        } else {
            ContactManager.getInstance(activity);

            model = HomeScreenManager.getContactsModel();
        }

        // delete the stored record for this entry
        // The entry's rank is used as the GFId bound to the delete.
        final String[] args = {Integer.toString(entry.rank)};
        // With no database the row stays, but DefaultGroupDao.notifyChanged still runs below.
        final SQLiteDatabase database = DefaultGroupDao.getDatabase(activity);
        if (database != null) {
            final Locale locale = Locale.US;
            final String tableName = DelaConstants.GroupFolderSql.TABLE_NAME;
            // The statement writes the table and column names literally.
            final String sql = String.format(locale, "DELETE FROM  %s  WHERE  %s= ?  ", "DelaGFInfo", "GFId");
            // A failed delete is caught here, so the cache and UI cleanup below still runs.
            try {
                database.execSQL(sql, args);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        DefaultGroupDao.notifyChanged();

        // Everything up to the end of this block is skipped when the chosen model is null.
        if (model != null) {
            FolderEntityListener pageListener = null;
            if (owner.isAppMode()) {
                pageListener = HomeScreenManager.allAppsPage;
            } else {
                pageListener = HomeScreenManager.contactsPage;
            }

            // The title of the entity currently shown on the page is captured before removal, to
            // tell below whether the deleted entry is the one on display.
            final AppEntry target = pageListener.getCurrentEntity().target;
            String epTitle = "";
            final ArrayList<LauncherEntity> items = pageListener.items;
            final int previousIndex = pageListener.selectedIndex;
            if (target != null) {
                epTitle = target.title;
            }

            // Finds the page item whose label targets the same app as the entry. labelledEntry
            // ends null when none does, which skips the dock and grid cleanup.
            LabelledEntry labelledEntry = null;
            for (int i = 0; i < items.size(); i++) {
                final LauncherEntity item = items.get(i);
                labelledEntry = item.labelledEntry;
                if (labelledEntry != null) {
                    final AppEntry labelTarget = labelledEntry.target;

                    if (labelTarget != null && labelTarget.isSameApp(entry)) {
                        break;
                    }
                    labelledEntry = null;
                }
            }
            // True when the page shows an entity other than the one deleted, for example showing
            // "Work" while deleting "Games".
            final boolean titleChanged = !TextUtils.equals(epTitle, entry.title);

            // The refresh position is the page's selected index when another entity is shown;
            // otherwise it is the apps grid's column count or the contacts tab state.
            int positionBeforeGroupRemoval = -1;
            if (owner.isAppMode()) {
                if (titleChanged) {
                    positionBeforeGroupRemoval = pageListener.selectedIndex;
                } else {
                    positionBeforeGroupRemoval = owner.allAppsPage.getColumnCount();
                }
            } else {
                if (titleChanged) {
                    positionBeforeGroupRemoval = pageListener.selectedIndex;
                } else {
                    positionBeforeGroupRemoval = owner.contactsPage.tabState;
                }
            }

            // The cache key combines the entry title with the owner's mode, so it must be built
            // the same way as when the entry was cached.
            final String key = AppEntry.makeKey(entry.title, owner.mode);
            // remove the entry from the model cache map
            if (model.cache.containsKey(key)) {
                model.cache.remove(key);
            }

            // now see if any home screen item has this key
            final HomeScreenManager homeScreen = HomeScreenManager.getInstance();

            // clear from home screen stuff if present
            boolean replacedMovedItem = false;
            if (labelledEntry != null) {
                // dock first
                LauncherEntity dockItem = null;

                // Only the first matching dock slot is emptied; its item is unpinned, its dock
                // index is reset to 0 and it is refreshed on its own.
                for (int i = 0; i < HomeScreenManager.dockSlots.size(); i++) {
                    dockItem = HomeScreenManager.dockSlots.get(i);
                    boolean found = false;
                    if (dockItem != null) {
                        final LabelledEntry itemLabel = dockItem.labelledEntry;
                        if (itemLabel != null && labelledEntry.matchesEntry(itemLabel)) {
                            // found entry, remove it
                            dockItem.pinned = false;
                            dockItem.dockIndex = 0;
                            HomeScreenManager.dockSlots.put(i, null);

                            final ArrayList<LauncherEntity> singleItemList = new ArrayList<>();
                            singleItemList.add(dockItem);
                            // replace anything that's using this entry
                            ActionState.refreshAsync(HomeScreenManager.activity, singleItemList);
                            found = true;
                        }
                    }
                    if (found) {
                        replacedMovedItem = true;
                        break;
                    }
                }

                // then the grid
                for (int i = 0; i < HomeScreenManager.gridSlots.size(); i++) {
                    // The grid is searched even after a dock match. The first matching grid slot
                    // is emptied under the gridSlots lock and its item's gridIndex is set to -1.
                    dockItem = HomeScreenManager.gridSlots.get(i);
                    boolean found = false;
                    if (dockItem != null) {
                        final LabelledEntry itemLabel = dockItem.labelledEntry;

                        if (itemLabel != null && labelledEntry.matchesEntry(itemLabel)) {
                            final HashMap<Integer, LauncherEntity> gridSlots = HomeScreenManager.gridSlots;
                            // found entry, remove it
                            synchronized (gridSlots) {
                                gridSlots.put(i, null);
                            }
                            dockItem.gridIndex = -1;

                            final ArrayList<LauncherEntity> singleItemList = new ArrayList<>();
                            singleItemList.add(dockItem);

                            // replace anything that's using this entry
                            ActionState.refreshAsync(HomeScreenManager.activity, singleItemList);
                            found = true;
                        }
                    }
                    if (found) {
                        replacedMovedItem = true;
                        break;
                    }
                }
                // refresh the folder stuff
                if (replacedMovedItem) {
                    // The activity refresh is posted only when a dock or grid slot was cleared.
                    if (HomeScreenManager.activity != null) {
                        HomeScreenManager.activity.postRefresh();
                    }
                }
            }

            // position of the removed entry in the owner's list, 0 when it is not there
            final ArrayList<LauncherEntity> ownerItems = owner.pageListener.items;
            int currentEpIndex = 0;
            for (int i = 0; i < ownerItems.size(); i++) {
                final LabelledEntry itemLabel = ownerItems.get(i).labelledEntry;
                if (itemLabel != null && itemLabel.matchesEntry(labelledEntry)) {
                    currentEpIndex = i;
                    break;
                }
            }

            // Hides the entity page at the removed entry's index; the first argument is true only
            // when the deleted entry was the one being shown.
            owner.hideEntityPage(!titleChanged, currentEpIndex);

            // If another entity was shown and the removal moved it, hideEntityPage runs again for
            // its new index, for example when it moves from 4 to 3 after an earlier entry is
            // removed.
            if (titleChanged) {
                if (target != null) {
                    final int newEpIndex = owner.pageListener.indexOfKey(target);

                    if (newEpIndex != previousIndex) {
                        owner.hideEntityPage(false, newEpIndex);
                    }
                }
            }

            // Rebuilds the apps folder list without the entry, then refreshes at the saved
            // position. If the shown entity moved, it also refreshes at that entity's new index.
            if (owner.isAppMode()) {
                homeScreen.buildAllAppsFolder(false, currentEpIndex);
                homeScreen.refreshPage(true, positionBeforeGroupRemoval, true);
                if (titleChanged) {
                    if (target != null) {
                        final int newEpIndex = pageListener.indexOfKey(target);

                        if (newEpIndex != positionBeforeGroupRemoval) {
                            homeScreen.refreshPage(true, newEpIndex, true);
                        }
                    }
                }

                // The apps page redraws itself only when the deleted entry was the one being
                // shown.
                if (!titleChanged) {
                    if (owner.allAppsPage != null) {
                        owner.allAppsPage.refreshAppsPage();
                    }
                }
            } else {
                // The contacts branch mirrors the apps branch, using buildContactsFolder,
                // refreshPage with false, and refreshIfTabChanged.
                homeScreen.buildContactsFolder(false, currentEpIndex);
                homeScreen.refreshPage(false, positionBeforeGroupRemoval, true);
                if (titleChanged) {
                    if (target != null) {
                        final int newEpIndex = pageListener.indexOfKey(target);

                        if (newEpIndex != positionBeforeGroupRemoval) {
                            homeScreen.refreshPage(false, newEpIndex, true);
                        }
                    }
                }

                if (!titleChanged) {
                    if (owner.contactsPage != null) {
                        owner.contactsPage.refreshIfTabChanged();
                    }
                }
            }
        }

        // Collects home items whose ids include the entry's rank, so that they can drop the
        // shortcut and be refreshed together.
        final ArrayList<LauncherEntity> items2 = new ArrayList<>();

        final ArrayList<LauncherEntity> gridItems;
        // Contacts mode scans the contact items, and app mode scans the visible home items.
        if (!owner.isAppMode()) {
            gridItems = HomeScreenManager.getInstance().getContactItems(activity, false);
        } else {
            gridItems = HomeScreenManager.getVisibleItems(true);
        }

        if (gridItems != null && gridItems.size() > 0) {

            // items that still reference the removed entry get updated
            for (int i = 0; i < gridItems.size(); i++) {
                final LauncherEntity newRuntimeItem = gridItems.get(i);

                // Each match is marked dirty and has the entry removed through removeShortcutId
                // before it is batched.
                if (newRuntimeItem.hasId(entry.rank)) {
                    newRuntimeItem.dirty = true;

                    newRuntimeItem.removeShortcutId(entry, entry.rank);
                    items2.add(newRuntimeItem);
                }
            }
            // refreshAsync runs only when at least one item matched.
            if (items2.size() > 0) {
                // replace anything that's using this entry
                ActionState.refreshAsync(activity, items2);

            }
        }

        final int mode = EntityListController.DEFAULT_MODE;
        final String title1 = GroupFolderDeleteClickListener.this.entry.title;

    }


    /**
     * owner supplies the mode and the pages; entry is the folder being deleted, and its rank and
     * title drive every step.
     */
    public GroupFolderDeleteClickListener(EntityListController entityListController, AppEntry entry) {
        this.owner = entityListController;
        this.entry = entry;
    }
}
