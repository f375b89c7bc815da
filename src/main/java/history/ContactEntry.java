package history;

import android.telephony.PhoneNumberUtils;

/**
 * One contact usage event of the contact history: when, of which type, and the number or name
 * it concerned.
 */
public class ContactEntry {

    public long time;

    public int type;

    public String number;

    /**
     * The number without formatting characters (spaces, dashes, brackets); the key under which
     * ContactHistory files its entries.
     */
    public String getNormalizedNumber() {
        // A null number gives a null key. "070-123 45 67" becomes "0701234567".
        return number != null ? PhoneNumberUtils.normalizeNumber(number) : null;
    }
}
