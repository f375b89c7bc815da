/*
 * Binds call-log entries to list rows. Each row shows the caller as a contact name or raw number,
 * a contact image, the call type with its date and a relative elapsed time, and dial and message
 * buttons. Rows reuse a ContactLogViewHolder kept in the view's tag. The entry for a position is
 * read under a lock on the entries list, then matched to a contact through ContactManager's shared
 * instance. Tapping the image fires a CallLogClickListener for that row. The dial and message
 * buttons get call and SMS listeners when the caller is a known contact or looks like a phone
 * number, and share listeners otherwise. A position with no entry clears the row's images, texts
 * and click listeners, so a recycled view carries nothing over.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.ContactLogViewHolder;
import app.browser.HomeScreenManager;
import app.calllog.CallLogEntry;
import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.contact.ContactLinkClickListener;
import app.contact.ContactManager;
import app.contact.ShareContactListener;
import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.StringUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class CallLogAdapter extends BaseAdapter {

    /**
     * Rows to show, in display order; a null or empty list makes getCount report zero rows, and
     * getView locks on this list while reading it.
     */
    public ArrayList<CallLogEntry> entries;
    public Context context;
    /**
     * Color for the caller name, the relative time and the metadata of outgoing calls; it is white
     * unless the home activity supplies its dominant color.
     */
    public int textColor;
    /**
     * Drawn on each row's dial button; fetched once from ContactHelper.getCallIcon and shared by
     * all rows.
     */
    public final Drawable defaultAvatar;
    /**
     * Drawn on each row's message button; fetched once from ContactHelper.getSmsIcon and shared by
     * all rows.
     */
    public final Drawable unknownAvatar;

    public CallLogAdapter(Context context) {

        this.context = context;

        // A null context falls back to the home activity, which the icon loading below and the row
        // inflation in getView both use.
        if (this.context == null) {
            this.context = HomeScreenManager.activity;
        }

        this.defaultAvatar = ContactHelper.getCallIcon(this.context);
        this.unknownAvatar = ContactHelper.getSmsIcon(this.context);

        DelaMain activity = HomeScreenManager.activity;
        textColor = Color.WHITE;

        if (activity != null) {
            textColor = activity.getDominantColor(true);
        }
    }

    @Override
    public int getCount() {
        // Reports one row more than there are entries, e.g. 4 entries give 5 rows; getItem returns
        // null for the extra position and getView renders it as an empty row.
        return entries != null  &&  entries.size() > 0 ? entries.size() + 1: 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end, such as the extra row from getCount, yield null.
        return entries != null && position < entries.size() ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        //
        ContactLogViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the widget is null.
        if (convertView == null) {

            // Inflated with attachToRoot false so the list view attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(
                R.layout.item_delamain_contacts_call_log, parent, false);
            holder = new ContactLogViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {

            // Get the ViewHolder back to get fast access to its fields.
            holder = (ContactLogViewHolder) convertView.getTag();
            // If that fails, create a new ViewHolder and get references to all the child views.
            if (holder == null) {
                // A recycled view without a holder tag gets one built and stored, so later reuse
                // finds it.
                holder = new ContactLogViewHolder(context, convertView);
                convertView.setTag(holder);
            }
        }

        CallLogEntry callLogEntry = null;
        ContactEntry contact = null;
        int primaryColor = textColor;

        View dialIconContainer = holder.dialIconContainer;
        View smsIconContainer = holder.smsIconContainer;

        if (entries != null) {

            // Holding the list's monitor keeps any code that also synchronizes on entries from
            // changing it between the size check and the read.
            synchronized (entries) {
                if (position < entries.size()) {
                    try {
                        // A failed read is logged as an analytics event with error code 12 and
                        // leaves callLogEntry null, so the row renders empty.
                        callLogEntry = entries.get(position);
                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error",
                            "error_code", 12);
                    }

                    // Only entries with a non-empty lookup number are matched to a contact;
                    // without ContactManager's instance, the caller stays unknown.
                    if (callLogEntry != null  &&  !TextUtils.isEmpty(callLogEntry.getLookupNumber())) {
                        ContactManager cm = ContactManager.instance;
                        if (cm != null) {
                            String phoneNumber = callLogEntry.getLookupNumber();
                            contact = !TextUtils.isEmpty(phoneNumber) ?
                                cm.getContactByNumber(phoneNumber) : null;
                        }
                    }
                }
            }
        }

        final TextView callerInfoView = holder.callerInfo;
        View callerImageContainer = holder.callerImageContainer;

        final ImageView callerImageView = holder.callerImage;
        ImageView dialIconView = holder.dialIcon;
        ImageView smsIconView = holder.smsIcon;
        String callerInfo = null;

        if (callLogEntry != null) {
            String phoneNumber = callLogEntry.number;
            // A matched contact shows its name and an image loaded by lookup key. Otherwise the
            // number itself is the label, and the image is loaded from the number with the final
            // flag set to true.
            if (contact != null) {
                String contactName = contact.name;
                callerInfo = context.getResources().getString(
                    R.string.delamain_contact_call_log_caller_info_no_dur, contactName);

                ContactHelper.loadContactImage(contact.lookupKey, contactName, callerImageView, false);
            } else {
                ContactHelper.loadContactImage(null, phoneNumber, callerImageView, true);
                callerInfo = context.getResources().getString(
                    R.string.delamain_contact_call_log_unknown_caller_info_no_dur, phoneNumber);
            }

            dialIconView.setImageDrawable(defaultAvatar);
            smsIconView.setImageDrawable(unknownAvatar);
            // One listener instance serves both the image and its container, so tapping either one
            // opens the same contact popup or add-contact dialog.
            CallLogClickListener clickListener = new CallLogClickListener(this, contact, callLogEntry, callerImageView);
            callerImageView.setOnClickListener(clickListener);
            callerImageContainer.setOnClickListener(clickListener);

        } else {
            // With no entry, the icons, the caller image, its background and its tap handlers are
            // cleared so a recycled row shows nothing from its previous entry.
            dialIconView.setImageDrawable(null);
            smsIconView.setImageDrawable(null);

            callerImageView.setImageDrawable(null);
            callerImageView.setBackground(null);
            callerImageView.setOnClickListener(null);
            callerImageContainer.setOnClickListener(null);
        }

        callerInfoView.setText(callerInfo);
        callerInfoView.setTextColor(primaryColor);

        TextView callerMetadataView = holder.callerMetadata;
        TextView callDeltaTimeView = holder.callDeltaTime;
        String callDeltaTime = "";
        String callerMetadata = "";

        if (callLogEntry != null) {

            String callTime  = DateUtils.formatDate(callLogEntry.callTime, context, true, true);

            int callType = callLogEntry.callType;
            // Picks the call-type label and the metadata color. Rejected and blocked calls share
            // the missed-call color; any other type leaves the label empty and sets no color.
            switch (callType) {
                case CallLog.Calls.INCOMING_TYPE:
                    callDeltaTime = context.getResources().getString(R.string.generic_incoming_call_str);
                    callerMetadataView.setTextColor(context.getResources().getColor(R.color.dela_contact_incoming_call_color));
                    break;

                case CallLog.Calls.OUTGOING_TYPE:
                    callDeltaTime = context.getResources().getString(R.string.generic_outgoing_call_str);
                    callerMetadataView.setTextColor(primaryColor);
                    break;

                case CallLog.Calls.MISSED_TYPE:
                    callDeltaTime = context.getResources().getString(R.string.generic_missed_call_str);
                    callerMetadataView.setTextColor(context.getResources().getColor(R.color.dela_contact_missed_call_color));
                    break;

                case CallLog.Calls.REJECTED_TYPE:
                    callDeltaTime = context.getResources().getString(R.string.generic_rejected_call_str);
                    callerMetadataView.setTextColor(context.getResources().getColor(R.color.dela_contact_missed_call_color));
                    break;

                case CallLog.Calls.BLOCKED_TYPE:
                    callDeltaTime = context.getResources().getString(R.string.generic_blocked_call_str);
                    callerMetadataView.setTextColor(context.getResources().getColor(R.color.dela_contact_missed_call_color));
                    break;
            }

            // Elapsed whole seconds since the call, formatted as relative text; e.g. a call
            // 125,000 ms ago gives 125.
            String deltaCallTime = DateUtils.formatRelativeTime(context,
                    (System.currentTimeMillis() - callLogEntry.callTime) / 1000);
            // The metadata line joins the type label with the formatted call date; only after that
            // is callDeltaTime reused to hold the relative time shown in its own view.
            callerMetadata = context.getResources().getString(R.string.delamain_contact_call_log_metadata_str,
                    callDeltaTime, callTime);
            callDeltaTime = deltaCallTime;
        }

        callDeltaTimeView.setText(callDeltaTime);
        callDeltaTimeView.setTextColor(primaryColor);
        callerMetadataView.setText(callerMetadata);

        //
        // Setup call and sms click listening on the entry.
        //
        if (callLogEntry != null) {
            // Call and SMS actions are wired only when the caller is a known contact or the number
            // passes StringUtils.isPhoneNumber; other numbers get share listeners on both buttons.
            if (contact != null  ||  StringUtils.isPhoneNumber(callLogEntry.number)) {
                ContactHelper.setCallClickListener(this.context, dialIconContainer, callLogEntry.number);
                ContactHelper.setSmsClickListener(this.context, smsIconContainer, callLogEntry.number);
            } else {
                Context context = this.context;
                int resId = ContactHelper.NONE_VALUE;

                // if not a phone number.. share contact link.
                View.OnClickListener shareContactClickListener = new ShareContactListener(context);
                // if not a phone number.. share link.
                View.OnClickListener contactLinkClickListener = new ContactLinkClickListener(context);

                dialIconContainer.setOnClickListener(shareContactClickListener);
                smsIconContainer.setOnClickListener(contactLinkClickListener);
            }
        } else {

            // Button listeners are removed for an empty row so a recycled view does not act on an
            // earlier entry.
            dialIconContainer.setOnClickListener(null);
            smsIconContainer.setOnClickListener(null);
        }

        return convertView;
    }
}
