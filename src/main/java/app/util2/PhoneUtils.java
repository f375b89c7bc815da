package app.util2;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Phone number helpers: the normalised form that keys contacts by number, validity checks,
 * display formatting and the sort order of contact queries.
 */
public class PhoneUtils {

    /** The network country code (ISO, lower case), set once by ContactManager. */
    public static String countryIso;

    private static String country() {
        // Falls back to the device locale's country when none was set; upper-cased because
        // countryIso is stored in lower case.
        String iso = TextUtils.isEmpty(countryIso) ? Locale.getDefault().getCountry() : countryIso;
        return iso == null ? "" : iso.toUpperCase(Locale.ROOT);
    }

    /**
     * The number in E.164 form when the country allows it, else its dialable characters only;
     * null for an empty number. Used as the key of contacts by number.
     */
    public static String normalizeNumber(String number) {
        if (TextUtils.isEmpty(number)) return null;
        String e164 = PhoneNumberUtils.formatNumberToE164(number, country());
        // formatNumberToE164 gives null when the number cannot be parsed for that country, and the
        // dialable form is used instead.
        return !TextUtils.isEmpty(e164) ? e164 : PhoneNumberUtils.normalizeNumber(number);
    }

    /** Non-empty, holds a digit, and only digits, spaces and + - ( ) . otherwise. */
    public static boolean isValidNumber(String number) {
        if (TextUtils.isEmpty(number)) return false;
        // Input made only of separators, such as "+-()", fails because at least one digit is
        // required.
        boolean digit = false;
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            // isDigit also accepts non-ASCII digits, not just 0-9.
            if (Character.isDigit(c)) digit = true;
            else if (" +-().".indexOf(c) < 0) return false;
        }
        return digit;
    }

    /** The digits of the text, in order. */
    public static String digitsOnly(String text) {
        // Null in gives null out; text with no digits gives an empty string.
        if (text == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /** The first phone number in the text, or null when it holds none. */
    public static String extractPhoneNumber(String text) {
        if (TextUtils.isEmpty(text)) return null;
        Matcher m = Patterns.PHONE.matcher(text);
        // Only the first match is returned, trimmed of any spaces the pattern took in.
        return m.find() ? m.group().trim() : null;
    }

    /** Sort order of contact queries: 1 = most contacted first, otherwise by name. */
    public static String getSortOrder(int sort) {
        // Any value other than 1, including 0 or negative, sorts by name.
        return sort == 1 ? "times_contacted DESC" : "display_name COLLATE LOCALIZED ASC";
    }
}
