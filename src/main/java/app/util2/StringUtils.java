/*
 * Small text helpers for person names, phone-like input and a query fragment. namesMatch and
 * splitName both trim and split on whitespace runs: namesMatch compares the resulting parts
 * case-insensitively, while splitName caps them at three. buildPlaceholders repeats contact_id
 * placeholders, and isPhoneNumber and isBlank test characters only.
 */
package app.util2;

import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class StringUtils {

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Check if two names are same or not
     * NOTE : This is a naive implementation
     */
    public static boolean namesMatch(String first, String sec) {
        FirebaseAnalytics analytics = Analytics.analytics;

        boolean result = false;
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(sec))
            return false;

        first = first.trim();
        sec = sec.trim();

        String[] firstSegs = first.split("\\s+");
        String[] secSegs = sec.split("\\s+");
        boolean isSimple = firstSegs.length <= 3 && secSegs.length <= 3;

        // Names of up to three parts must have the same number of parts
        if (isSimple && firstSegs.length != secSegs.length) {
            return false;
        }

        // Longer names are compared only over the parts both share. "Ann Marie Lee Smith" against
        // "Ann Marie Lee" has four and three parts, so the length check is skipped and the first
        // three parts decide, giving true.
        int len = firstSegs.length;
        if (secSegs.length < len) len = secSegs.length;
        result = true;
        for (int i = 0; i < len; i++) {
            String f1 = firstSegs[i];
            String s1 = secSegs[i];
            if (!TextUtils.isEmpty(f1) && !f1.equalsIgnoreCase(s1)) {
                result = false;
                break;
            }
        }

        analytics = Analytics.analytics;

        return result;
    }

    /**
     * Needs a non-null array. Three ids give " ?  or contact_id =  ?  or contact_id =  ? ", with
     * only the first placeholder bare. The builder capacity is just an initial size and grows as
     * needed.
     */
    public static String buildPlaceholders(final String[] ids) {
        int idsLen = ids.length;
        if (idsLen < 1) return "";

        StringBuilder sb = new StringBuilder(idsLen * 2 - 1);
        sb.append(" ? ");
        if (idsLen > 1) {
            for (int i = 1; i < idsLen; i++) {
                sb.append(" or contact_id =  ? ");
            }
        }
        return sb.toString();
    }

    /**
     * Null or empty input comes back as a one-element array holding it. Parts after the second are
     * joined into the third, each with a leading space, so "A B C D" gives ["A", "B", " C D"].
     */
    public static String[] splitName(String name) {
        String[] nameSegs;
        if (TextUtils.isEmpty(name)) {
            nameSegs = new String[]{name};
        } else {
            name = name.trim();
            nameSegs = name.split("\\s+");
            if (nameSegs.length < 3) return nameSegs;
            String[] temp = new String[3];
            temp[0] = nameSegs[0];
            temp[1] = nameSegs[1];
            String end;
            if (nameSegs.length == 3) {
                end = nameSegs[2];
            } else {
                StringBuilder sb = new StringBuilder("");
                for (int k = 2; k < nameSegs.length; k++) {
                    sb.append(" ").append(nameSegs[k]);
                }
                end = sb.toString();
            }
            temp[2] = end;
            nameSegs = temp;
        }
        return nameSegs;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * True only if the loop reaches the last character without meeting anything other than a
     * digit, whitespace or '+', in any position. So "+1 555" passes, "555-1234" fails, and "  "
     * passes.
     */
    public static boolean isPhoneNumber(final String numStr) {
        boolean result = false;
        if (TextUtils.isEmpty(numStr)) return result;
        int len = numStr.length();
        for (int i = 0; i < len; i++) {
            char c = numStr.charAt(i);
            if (!Character.isDigit(c)) {
                if (!Character.isWhitespace(c) && c != '+') {
                    break;
                }
            }
            if (i == len - 1) result = true;
        }
        return result;
    }

}
