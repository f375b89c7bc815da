package app.browser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * These are callbacks for entity list changes. The maps are keyed by integer.
 */
public interface ItemChangeListener {
    void onItemsUpdated(HashMap<Integer, AppEntry2> updatedEntityMap);

    void onItemsRemoved(HashMap<Integer, AppEntry2> removedEntityMap);

    void setItems(ArrayList<AppEntry2> entityList);

    /**
     * A move delivers the new list together with the removed and updated maps in a single call.
     */
    void onItemsMoved(ArrayList<AppEntry2> entityList,
                      HashMap<Integer, AppEntry2> removedEntityMap, HashMap<Integer, AppEntry2> updatedEntityMap);
}
