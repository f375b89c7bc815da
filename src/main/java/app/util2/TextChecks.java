package app.util2;

import android.text.TextUtils;

/**
 * Checks on text read from provider rows.
 */
public class TextChecks {

    /** True for a usable row id: non-empty and made of digits only. */
    public static boolean isValid(String id) {
        // isDigitsOnly is true for an empty string, so emptiness, which also covers null, is
        // checked first.
        return !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id);
    }
}
