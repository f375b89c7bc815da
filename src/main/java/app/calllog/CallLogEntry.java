package app.calllog;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * One row of the phone's call log (CallLog.Calls): the other party's number, when and which kind
 * of call (CallLog.Calls.*_TYPE).
 */
public class CallLogEntry {
    public long id;
    public String number;
    public long callTime;
    public int callType;

    /** The number without formatting characters, as contacts are looked up by it. */
    public String getLookupNumber() {
        return TextUtils.isEmpty(number) ? number : PhoneNumberUtils.normalizeNumber(number);
    }
}
