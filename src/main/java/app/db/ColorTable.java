package app.db;

import android.graphics.Color;

import java.util.HashMap;

/**
 * Holds the helper used to build DelaConstants.colorMap one entry per call.
 */
public final class ColorTable {

    // Stores the parsed color under the given key and returns the next key.
    public static Integer putColor(String name, HashMap<Integer, Integer> map, Integer initial, int k) {
        // The parsed color is stored under initial, and k is returned unchanged. Nesting calls
        // therefore chains keys: each call's return value becomes the key of the next outer call.
        // Color.parseColor throws IllegalArgumentException on an unparseable string.
        map.put(initial, Color.parseColor(name));
        return k;
    }
}
