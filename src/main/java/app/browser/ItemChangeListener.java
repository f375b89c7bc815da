/*
 * Callback contract for entity list changes: a full replacement list, or integer-keyed maps of
 * updated, removed or moved entities.
 */
package app.browser;

import java.util.ArrayList;
import java.util.HashMap;

public interface ItemChangeListener {
    void onItemsUpdated(HashMap<Integer, LauncherEntity> updatedEntityMap);

    void onItemsRemoved(HashMap<Integer, LauncherEntity> removedEntityMap);

    void setItems(ArrayList<LauncherEntity> entityList);

    void onItemsMoved(ArrayList<LauncherEntity> entityList,
                      HashMap<Integer, LauncherEntity> removedEntityMap, HashMap<Integer, LauncherEntity> updatedEntityMap);
}
