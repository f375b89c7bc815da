/*
 * Keeps AppEntry objects in a concurrent map keyed by AppEntry.makeKey(label, filter), and looks
 * one up by the same label and filter pair. getAll lists every entry sorted with SlotComparator.
 * loadValue reads the rank of the default group's entry under filter 3.
 */
package app.browser;

import android.content.Context;


import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import app.sorting.SlotComparator;
import app.util2.Analytics;

public class ItemCache {
    public final ConcurrentHashMap<String, AppEntry> cache; //entries keyed by label and filter

    public AppEntry find(String label, int filter){
        String key = AppEntry.makeKey(label, filter);

        AppEntry hashEntry = null;
        if(cache.containsKey(key)){
            hashEntry = cache.get(key);
        }

        return hashEntry;
    }

    /**
     * Builds a new list from the map's current values, so callers can change it without touching
     * the cache.
     */
    public ArrayList<AppEntry> getAll(){
        ArrayList<AppEntry> entries = new ArrayList<>();
        entries.addAll(cache.values());
        if(entries.size() > 0)
            Collections.sort(entries, new SlotComparator(1));
        return entries;
    }

    public ItemCache(){

        cache = new ConcurrentHashMap<>();
    }

    /**
     * Returns 0 when there is no such entry or the lookup throws. A throw is also logged with
     * error code 47.
     */
    public int loadValue(Context context){
        int val = 0;
        try {
            AppEntry entry = find(DefaultGroupDao.getDefaultGroupName(context, true, 1), 3);
            if(entry != null){
                val = entry.rank;
            }
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 47);
        }
        return val;
    }
}
