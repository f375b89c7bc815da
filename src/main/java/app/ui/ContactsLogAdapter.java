/*
 * Backs a list of message log entries, one row per entry. Each row shows the sender as a matched
 * contact name or an unknown-number text, a relative time, a sent or received label with the
 * formatted date, and call and message buttons. For each row, getView finds or creates a
 * SmsLogViewHolder stored in the view tag and reads the entry while holding a lock on the items
 * list. It then looks up a contact by normalized number through the shared ContactManager.
 * Listeners and icons are set or cleared on every bind, so a recycled row never keeps handlers
 * from its previous entry. getCount adds one row beyond the entries, and that row binds with no
 * entry.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.HomeScreenManager;
import app.browser.SmsLogViewHolder;
import app.contact.ContactEntry;
import app.contact.ContactHelper;
import app.contact.ContactLinkClickListener;
import app.contact.ContactManager;
import app.contact.ShareContactListener;
import app.records.EventLogEntry;
import app.types.EntityTypes;
import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.PhoneUtils;
import app.util2.StringUtils;

public class ContactsLogAdapter extends BaseAdapter {

    /**
     * items is public and may be null or replaced; getView locks on the list object itself, which
     * only guards against writers that synchronize on the same list.
     */
    public ArrayList<EventLogEntry> items;

    public Context context;
    public int textColor;
    /**
     * photoPlaceholder holds the call icon and photoFallback the message icon; each bound row puts
     * them on its dial and message image views.
     */
    public final Drawable photoPlaceholder, photoFallback;

    public ContactsLogAdapter(Context context) {

        this.context = context;
        // A null context falls back to the static home-screen activity, which the icon lookups and
        // row inflation then use.
        if (context == null) {
            this.context = HomeScreenManager.activity;
        }

        photoPlaceholder = ContactHelper.getCallIcon(this.context);
        photoFallback = ContactHelper.getSmsIcon(this.context);

        final DelaMain ac = HomeScreenManager.activity;
        int c = Color.WHITE;
        // The text color stays white when no activity is available; otherwise the activity's
        // dominant color is used for name, time and sent labels.
        if (ac != null) {
            c = ac.getDominantColor(true);
        }
        this.textColor = c;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SmsLogViewHolder holder;
        View view = convertView;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_delamain_contacts_sms_log, parent, false);

            holder = new SmsLogViewHolder(context, view);

            view.setTag(holder);
        } else {
            // A recycled view without a holder tag gets a new one, so the holder fields used below
            // are always present.
            holder = (SmsLogViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new SmsLogViewHolder(context, view);
                convertView.setTag(holder);
            }
        }

        ContactEntry contactItem;
        EventLogEntry smsLogItem;

        final View dialBtn, sendMsgBtn;

        dialBtn = holder.dialIconContainer;
        sendMsgBtn = holder.smsIconContainer;

        smsLogItem = null;
        contactItem = null;

        if (items != null) {
            synchronized (items) {
                // This bounds check is what turns the extra last row reported by getCount into an
                // empty row, because smsLogItem stays null.
                if (position < items.size()) {

                    // A failure reading the entry is reported as an analytics event with code 13,
                    // and the row then renders as empty.
                    try {
                        smsLogItem = items.get(position);
                    } catch (Exception e) {
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 13);
                    }

                    final String number = (smsLogItem != null) ? smsLogItem.number : null;

                    // Contact lookup runs only for a non-empty value that passes the phone-number
                    // check, and only when the ContactManager instance exists. In every other case
                    // contactItem stays null and the row shows the raw number as an unknown
                    // sender.
                    if (!TextUtils.isEmpty(number)
                            && ContactManager.instance != null
                            && StringUtils.isPhoneNumber(number)) {
                        String normNumber;
                        if (!TextUtils.isEmpty(PhoneUtils.normalizeNumber(smsLogItem.number))
                                && !TextUtils.isEmpty(normNumber = PhoneUtils.normalizeNumber(smsLogItem.number))) {
                            contactItem = ContactManager.instance.getContactByNumber(normNumber);
                        }
                    }
                }

            }
        }

        final TextView callerInfo;
        final View callerImageContainer;
        final ImageView image;
        final ImageView callIcon;
        final ImageView messageIcon;

        callerInfo = holder.callerInfo;

        callerImageContainer = holder.callerImageContainer;
        image = holder.callerImage;
        callIcon = holder.dialIcon;
        messageIcon = holder.smsIcon;

        String info = null;
        if (smsLogItem != null) {
            if (contactItem != null) {
                info = contactItem.name;

                // A known contact loads its photo by lookup key and name; an unknown sender loads
                // by number with the last argument set to true.
                ContactHelper.loadContactImage(contactItem.lookupKey, info, image, false);

            } else {
                ContactHelper.loadContactImage(null, smsLogItem.number, image, true);

                info = context.getResources().getString(R.string.delamain_contact_call_log_unknown_caller_info_no_dur
                        , smsLogItem.number);
            }

            callIcon.setImageDrawable(photoPlaceholder);
            messageIcon.setImageDrawable(photoFallback);

            // A single listener instance, holding the contact, the entry and the image, serves
            // both the photo and its container.
            final ContactOperClickListener xtxlistener = new ContactOperClickListener(this, contactItem, smsLogItem, image);

            image.setOnClickListener(xtxlistener);
            callerImageContainer.setOnClickListener(xtxlistener);

        } else {
            callIcon.setImageDrawable(null);
            messageIcon.setImageDrawable(null);

            // Clearing the image, its background and both click handlers keeps an empty row from
            // showing or reacting like the entry previously bound to the view.
            image.setImageDrawable(null);
            image.setBackground(null);

            image.setOnClickListener(null);
            callerImageContainer.setOnClickListener(null);
        }

        callerInfo.setText(info);

        callerInfo.setTextColor(textColor);

        final TextView info2, timeInfo;

        info2 = holder.callerMetadata;

        timeInfo = holder.callDeltaTime;

        // info is reused here: it first takes the sent or received label, then is replaced by the
        // relative time once the label has been copied into info3.
        info = "";
        String info3 = "";

        if (smsLogItem != null) {
            // The type ordinal picks the label. 1 gives the received label in the incoming color,
            // 0 gives the sent label in the adapter text color, and any other value gives no label
            // and the touch text color.
            final int valType = EntityTypes.ordinal(smsLogItem.type);
            switch (valType) {
                case 1:
                    info2.setTextColor(context.getResources().getColor(R.color.dela_contact_incoming_call_color));
                    info = context.getResources().getString(R.string.generic_received_sms_str);
                    break;
                case 0:
                    info = context.getResources().getString(R.string.generic_sent_sms_str);
                    info2.setTextColor(textColor);
                    break;
                default:
                    info2.setTextColor(context.getResources().getColor(R.color.raldevan_entity_touch_text_color));
                    break;
            }

            //get formatted date
            String formattedDate = DateUtils.formatDate(smsLogItem.time, context, true, true);

            info3 = info;
            // Elapsed time is passed in seconds: an entry 90000 ms old gives (90000) / 1000 = 90.
            info = DateUtils.formatRelativeTime(context, (System.currentTimeMillis() - smsLogItem.time) / 1000L);

            // The metadata line reads label, colon, date. For a type with no label it starts with
            // ": " followed by the date.
            info3 += ": " + formattedDate;
        }

        timeInfo.setText(info);
        timeInfo.setTextColor(textColor);

        info2.setText(info3);

        if (smsLogItem != null) {
            // A matched contact or a number passing the phone check gets call and message handlers
            // for that number. Anything else gets a share listener on the dial button and a link
            // listener on the message button.
            final boolean isPhone = (contactItem != null) || StringUtils.isPhoneNumber(smsLogItem.number);
            if (!isPhone) {
                final ShareContactListener scl = new ShareContactListener(context);

                final ContactLinkClickListener xtxLinkListener = new ContactLinkClickListener(context);

                dialBtn.setOnClickListener(scl);
                sendMsgBtn.setOnClickListener(xtxLinkListener);

            } else {
                ContactHelper.setCallClickListener(context, dialBtn, smsLogItem.number);
                ContactHelper.setSmsClickListener(context, sendMsgBtn, smsLogItem.number);
            }
        } else {
            // With no entry, both buttons lose their listeners so taps on a recycled empty row do
            // nothing.
            dialBtn.setOnClickListener(null);
            sendMsgBtn.setOnClickListener(null);
        }

        return view;
    }

    @Override
    public int getCount() {
        // A non-empty list reports one extra row, for example 5 entries give 6 rows. A null or
        // empty list gives 0 rows, not a lone extra row.
        return (items != null && items.size() > 0) ? items.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {

        // The extra row past the entries has no item.
        return (items != null && position < items.size())
                ? (EventLogEntry) items.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
}
