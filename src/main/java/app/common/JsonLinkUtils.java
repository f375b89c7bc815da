package app.common;

import android.content.Context;

/**
 * The contact links kept as JSON text in the "dela_json_links" preferences. Links of deleted
 * contacts go stale, so the contact sync drops the whole set after a deletion sweep.
 */
public class JsonLinkUtils {
    public static final String PREFS_NAME = "dela_json_links";

    public static void resetDelaJson(Context context) {
        if (context == null)
            return;
        // Removes every key in this preferences file only; apply writes to disk in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
