package app.calllog;

import android.text.TextUtils;

import app.util2.PhoneUtils;

/**
 * One row of the phone's call log (CallLog.Calls): the other party's number, when and which kind
 * of call (CallLog.Calls.*_TYPE).
 */
public class CallLogEntry {
    public long id;
    public String number;
    public long callTime;
    public int callType;

    /** The number in the normalised form that keys contacts by number (PhoneUtils.normalizeNumber). */
    public String getLookupNumber() {
        // Null and empty numbers come back unchanged, so a lookup key can be null.
        return TextUtils.isEmpty(number) ? number : PhoneUtils.normalizeNumber(number);
    }
}
