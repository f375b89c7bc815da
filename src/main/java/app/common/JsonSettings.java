package app.common;

import android.content.Context;

/**
 * Settings derived from the contacts, kept as JSON text in the "dela_json_settings" preferences;
 * the contact sync clears them after a deletion sweep so they are rebuilt from the current
 * contacts.
 */
public class JsonSettings {
    public static final String PREFS_NAME = "dela_json_settings";

    public static void resetSettings(Context context) {
        if (context == null)
            return;
        // Removes every key in this preferences file only; apply writes to disk in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
