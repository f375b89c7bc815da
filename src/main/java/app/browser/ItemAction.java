/*
 * One action a launcher entity offers, such as dialing, messaging or opening, optionally inside a
 * parent folder, with a pending count. dispatch consumes those counts. It finds the matching entry
 * on the entity, decrements entries by the pending amount and zeroes the entity's open count once
 * no entry is pending. It then clears the parent folder's matching entry, drops the folder from
 * the entity's sub-item list and refreshes it. setCount adds the folder to that list when a count
 * first turns positive, so both methods keep the list in step. Lookups use the static activity
 * reference in HomeScreenManager.
 */
package app.browser;

import android.text.TextUtils;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;

import app.entity.EntityKinds;
import app.util2.Analytics;

public class ItemAction {

    /**
     * Compared directly with entry types in dispatch and mapped through EntityTypes for display.
     */
    public final int type;

    public final LauncherEntity entity;

    /**
     * Folder holding the entity, or null when the action belongs to a top-level item.
     */
    public final LauncherEntity parent;

    public String label;

    public String packageName;

    public String className;

    public boolean enabled;

    // pending count or notification count
    public int count;

    /**
     * Copies identity and labels but starts with count zero and enabled true, whatever the source
     * holds.
     */
    public ItemAction(ItemAction source) {

        this.type = source.type;
        this.entity = source.entity;
        this.parent = source.parent;
        this.label = source.label;
        this.packageName = source.packageName;
        this.className = source.className;
        this.count = 0;
        this.enabled = true;
    }

    public void dispatch() {

        DelaMain activity = HomeScreenManager.activity;

        ItemAction existingAction = null;

        ArrayList<ItemAction> existingActions;

        if (this.entity != null) {

            String packageName = this.packageName;

            String className = this.className;

            int actionType = this.type;

            // For entity type 3, action type 3 is found by findCallEntry and type 1 by
            // findEntryByName, both keyed by package name; other types scan the entries.
            if (this.entity.type == 3) {

                // for these entities, some action types are looked up directly instead of in the actions list
                if (actionType == 3) {

                    existingAction = this.entity.findCallEntry(activity, packageName);
                }
                else if (actionType == 1) {

                    existingAction = this.entity.findEntryByName(activity, packageName);
                }
                else {
                    existingActions = this.entity.entries;
                    if (existingActions != null && existingActions.size() > 0) {

                        // The first entry with the same type, package and class wins; later
                        // duplicates are never considered.
                        for (int i=0; i < this.entity.entries.size(); i++) {

                            ItemAction actionItem = this.entity.entries.get(i);

                            if (actionItem.type == actionType && actionItem.matches(packageName, className)) {

                                existingAction = actionItem;
                                break;
                            }
                        }
                    }
                }
            }
            else {
                existingActions = this.entity.entries;
                if (existingActions != null && existingActions.size() > 0) {

                    for (int i=0; i < this.entity.entries.size(); i++) {

                        ItemAction actionItem = this.entity.entries.get(i);

                        if (actionItem.type == actionType && actionItem.matches(packageName, className)) {

                            existingAction = actionItem;
                            break;
                        }
                    }
                }
            }
        }

        // consume the pending counts, then reset the slot count once nothing is pending anymore
        if (this.entity != null && existingAction != null) {

            int itemCount = existingAction.count;

            int slotCount = this.entity.openCount;

            // With openCount 5 and an entry count of 3, the else branch decrements that entry 3
            // times. With openCount 2 and count 3, or any count of zero or less, this action is
            // decremented openCount times instead.
            if (slotCount < itemCount || itemCount <= 0) {

                for (int i=0; i < slotCount; i++) {

                    this.entity.decrementEntry(this);
                }
            }
            else for (int i=0; i < itemCount; i++) {

                this.entity.decrementEntry(existingAction);
            }


            // The count over the refreshed entries decides whether the entity still has pending
            // items; a total of zero forces openCount back to 0.
            ArrayList<ItemAction> actions = this.entity.getEntries(activity);
            if (actions != null) {

                int itemCount2 = 0;

                for (int i=0; i < actions.size(); i++) {

                    itemCount2 += actions.get(i).count;
                }

                if (itemCount2 == 0 && this.entity.openCount != 0) {

                    this.entity.openCount = 0;
                }
            }
        }

        // dispatch to 'entity-parent' (if any)
        if (this.parent != null) {

            ItemAction parentItem = findParentAction();
            if (parentItem != null) {

                int parentCount = parentItem.count;

                // Each pending count on the folder's entry is removed by one decrement call.
                for (int i=0; i < parentCount; i++) {

                    this.parent.decrementEntry(parentItem);
                }
            }

            // The folder is dropped from the entity's sub-items and refreshed whether or not a
            // matching folder entry was found.
            if (this.parent != null && this.entity != null) {
                this.entity.removeSubItem(this.parent);
                this.parent.refresh();
            }
        }

        if (this.count > 0) {
            // Setting zero never touches the sub-item list, since setCount only acts when a count
            // first turns positive.
            setCount(0);
            if (this.parent != null && this.entity != null) {

                this.entity.removeSubItem(this.parent);

                this.parent.refresh();
            }
        }
    }

    /**
     * Picks the folder lookup by entity kind: by name, then by package through the call lookup,
     * otherwise by entity; null when entity or folder is missing.
     */
    public ItemAction findParentAction() {

        DelaMain activity = HomeScreenManager.activity;

        return this.entity != null && this.parent != null
                    ? EntityKinds.matchesByName(this.entity)
                        ? this.parent.findEntryByName(activity, this.packageName)
                        : EntityKinds.matchesByPackage(this.entity)
                            ? this.parent.findCallEntry(activity, this.packageName)
                            : this.parent.findEntry(activity, this.entity)
                    : null;
    }

    /**
     * Every new action starts with count zero and enabled true.
     */
    public ItemAction(int type, LauncherEntity entity, LauncherEntity parentFolder, String label,
                      String pkg, String className, boolean notifyEnabled) {

        this.type = type;
        this.entity = entity;
        this.parent = parentFolder;
        this.label = label;
        this.packageName = pkg;
        this.className = className;

        this.count = 0;
        this.enabled = true;
    }

    public boolean isSameEntity(LauncherEntity entity) {

        // Requires this action's entity to be non-null; null search keys compare equal to each
        // other.
        return entity != null && (TextUtils.equals(this.entity.searchKey, entity.searchKey));
    }

    /**
     * True only when both the entity and the package and class pair match; a null action gives
     * false.
     */
    public boolean isRelatedTo(ItemAction action) {

        if (action != null) {

            String pkgName = action.packageName;
            String className = action.className;

            boolean r1 = this.entity.isSameItem(action.entity);
            boolean r2 = this.matches(pkgName, className);

            if (r1 && r2) return true;
        }

        return false;
    }

    public boolean matches(String pkg, String name) {
        String pkg1 = this.packageName;
        String pkg2 = pkg;
        String className = this.className;
        String className2 = name;
        // Null fields match null arguments, so two actions with no package or class are equal
        // here.
        return TextUtils.equals(pkg1, pkg2) && TextUtils.equals(className2, className);
    }


    public void setCount(int itemCount) {

        // Only a change from zero to positive acts: 0 to 4 records the folder, 4 to 6 or 4 to 0
        // does not.
        if (this.count == 0 && itemCount > 0) {

            if (parent != null && entity != null && entity.type == 2) {
                // remember the parent in the entity's folder list (once per label)
                String parentFolderTitle = parent.label;
                if (entity.subItems == null) {
                    entity.subItems = new ArrayList<>();
                }
                try {
                    boolean alreadyHaving = false;
                    for (int i=0; i < entity.subItems.size(); i++) {
                        LauncherEntity e2 = entity.subItems.get(i);
                        // A folder counts as present only when an entry has the same non-empty
                        // label, so identity is not compared.
                        if (e2 != null && !TextUtils.isEmpty(e2.label) && e2.label.equals(parentFolderTitle)) {

                            alreadyHaving = true;
                            break;
                        }
                    }
                    if (!alreadyHaving) {
                        entity.subItems.add(parent);
                    }
                }
                catch (Exception e) {
                    // A failure while scanning or adding is reported as error code 76, and the
                    // count is still set below.
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 76);
                }
            }
        }


        // The new count is stored on every path, including when recording the folder failed.
        count = itemCount;
    }
}
