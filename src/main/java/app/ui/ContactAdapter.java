/*
 * Binds a list of contact attributes to rows of one layout, each row showing a value, a label and
 * up to two action icons. The constructor loads the call, SMS and email drawables once, and
 * getView reuses them on every bind. getView chooses what each row shows from the ordinal of the
 * attribute's type: ordinal 0 gets call and SMS actions, ordinal 1 gets an email action, and any
 * other ordinal gets neither. Rows are recycled, so each branch sets every icon, visibility and
 * click listener, and nothing carries over from the row's previous attribute. The contacts list
 * must be assigned before the adapter is attached, because getCount reads it directly.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.contact.ContactAttribute;
import app.contact.ContactHelper;
import app.data.ColumnValues;
import app.text.TextViewUtils;
import app.util2.Analytics;
import app.util2.EmailClickListener;

public class ContactAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Stays null when loading the dialer icon throws; call rows then show no image.
     */
    public Drawable callIcon;
    public final Drawable emailIcon;
    /**
     * Every adapter method reads this list without a null check, and positions index straight into
     * it.
     */
    public ArrayList<ContactAttribute> contacts;
    public final Drawable messageIcon;

    public ContactAdapter(Context context2) {
        this.context = context2;
        Drawable futureIcon = null;

        // Prefers the icon of the home screen's dialer entry and falls back to the bundled call
        // drawable when there is none.
        LauncherEntity selectedApp = HomeScreenManager.dialerItem;
        try {
            if (selectedApp != null) {
                futureIcon = selectedApp.getIcon(context2, false);
            } else {
                futureIcon = ResourcesCompat.getDrawable(context2.getResources(), R.drawable.ic_dela_call_icon, null);
            }
            this.callIcon = futureIcon;
        } catch (Exception e) {
            // On failure the event is logged and callIcon keeps its default null, so construction
            // still finishes and the message and email icons still load.
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 16);
        }
        this.messageIcon = ContactHelper.getSmsIcon(this.context);
        this.emailIcon = ResourcesCompat.getDrawable(context2.getResources(), R.drawable.ic_dela_email_icon, null);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports -1, which equals Adapter.IGNORE_ITEM_VIEW_TYPE, so ListView does
        // not recycle that row; other entries are mapped through viewTypeOf.
        ContactAttribute contactAttribute = (ContactAttribute) contacts.get(position);
        if (contactAttribute != null) {
            return ColumnValues.ContactFieldType.viewTypeOf(contactAttribute.type);
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects every type from getItemViewType other than -1 to lie between 0 and 1.
        return 2;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its attribute when the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dela_contact_details_attrib_layout, parent, false);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view without a tag gets a fresh holder that is not stored, so its child
            // views are looked up again on each bind.
            holder = convertView.getTag() == null ? new ContactViewHolder(convertView) : (ContactViewHolder) convertView.getTag();
        }
        ContactAttribute contactAttribute = (ContactAttribute) contacts.get(position);
        if (contactAttribute != null) {
            // The code branches on the enum ordinal rather than on the constant: 0 is the call and
            // SMS row and 1 is the email row.
            int ordinal = contactAttribute.type.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                        ContactAttribute contactAttribute2 = (ContactAttribute) contacts.get(position);
                        TextView valueText = holder.valueText;
                        TextView labelText = holder.labelText;
                        ImageView iconView = holder.iconView;
                        ImageView messageIconView = holder.messageIconView;
                        ImageView iconViewWrapper = holder.iconWrapper;
                        ImageView messageIconViewWrapper = holder.messageIconWrapper;

                        // The value is passed a limit of 30 and the label a limit of 20 before
                        // display.
                        TextViewUtils.setTextOrDefault(valueText, ContactHelper.truncateText(contactAttribute2.value, 30), "");
                        TextViewUtils.setTextOrDefault(labelText, ContactHelper.truncateText(contactAttribute2.label, 20), "");

                        // Plain rows clear both icons and detach both listeners. INVISIBLE hides
                        // the icons but keeps their space, so plain rows keep the same layout as
                        // action rows.
                        iconView.setImageDrawable(null);
                        iconView.setVisibility(View.INVISIBLE);
                        messageIconView.setImageDrawable(null);
                        messageIconView.setVisibility(View.INVISIBLE);
                        iconViewWrapper.setOnClickListener(null);
                        messageIconViewWrapper.setOnClickListener(null);
                } else {
                    ContactAttribute contactAttribute3 = (ContactAttribute) contacts.get(position);
                    TextView valueText2 = holder.valueText;
                    TextView labelText2 = holder.labelText;
                    ImageView iconView2 = holder.iconView;
                    ImageView messageIconView2 = holder.messageIconView;
                    ImageView iconViewWrapper2 = holder.iconWrapper;
                    ImageView messageIconViewWrapper2 = holder.messageIconWrapper;

                    TextViewUtils.setTextOrDefault(valueText2, ContactHelper.truncateText(contactAttribute3.value, 30), "");
                    TextViewUtils.setTextOrDefault(labelText2, ContactHelper.truncateText(contactAttribute3.label, 20), "");
                    // The email icon is made visible here, because a recycled plain row leaves it
                    // INVISIBLE.
                    iconView2.setImageDrawable(emailIcon);
                    iconView2.setVisibility(View.VISIBLE);
                    Context clickContext = this.context;
                    String emailAddress = contactAttribute3.value;
                    // The email listener is attached only when both the context and the wrapper
                    // exist.
                    if (clickContext != null && iconViewWrapper2 != null) {
                        iconViewWrapper2.setOnClickListener(new EmailClickListener(clickContext, emailAddress));
                    }
                    // Email rows have no second action, so the message slot is emptied.
                    messageIconView2.setImageDrawable(null);
                    messageIconViewWrapper2.setOnClickListener(null);
                    messageIconView2.setVisibility(View.INVISIBLE);
                }
            } else {
                ContactAttribute contactAttribute4 = (ContactAttribute) contacts.get(position);
                TextView valueText3 = holder.valueText;
                TextView labelText3 = holder.labelText;
                ImageView iconView3 = holder.iconView;
                ImageView messageIconView3 = holder.messageIconView;
                ImageView iconViewWrapper3 = holder.iconWrapper;
                ImageView messageIconViewWrapper3 = holder.messageIconWrapper;

                TextViewUtils.setTextOrDefault(valueText3, ContactHelper.truncateText(contactAttribute4.value, 30), "");
                TextViewUtils.setTextOrDefault(labelText3, ContactHelper.truncateText(contactAttribute4.label, 20), "");
                // Call rows show both actions, and both listeners receive the attribute's value.
                iconView3.setImageDrawable(callIcon);
                ContactHelper.setCallClickListener(context, iconViewWrapper3, contactAttribute4.value);
                messageIconView3.setImageDrawable(messageIcon);
                ContactHelper.setSmsClickListener(context, messageIconViewWrapper3, contactAttribute4.value);
                // Visibility is restored last because a recycled plain or email row may have left
                // these views INVISIBLE.
                iconView3.setVisibility(View.VISIBLE);
                messageIconView3.setVisibility(View.VISIBLE);
            }
        }
        // For a null attribute the view is returned unchanged, still showing whatever the recycled
        // row last bound.
        return convertView;
    }

    public static class ContactViewHolder {
        public final TextView labelText;
        public final ImageView iconView;
        public final ImageView iconWrapper;
        public final TextView valueText;
        public final ImageView messageIconWrapper;
        public final ImageView messageIconView;

        /**
         * Looks up the six child views once per inflated row; the wrappers take the clicks and the
         * inner ImageViews hold the drawables.
         */
        public ContactViewHolder(View view) {
            this.valueText = view.findViewById(R.id.dela_contact_detail_attrib_value);
            this.labelText = view.findViewById(R.id.dela_contact_detail_contact_attrib_label);
            this.iconView = view.findViewById(R.id.dela_contact_detail_attrib_image);
            this.iconWrapper = view.findViewById(R.id.dela_contact_detail_attrib_image_wrapper);
            this.messageIconView = view.findViewById(R.id.dela_contact_detail_attrib_message_icon);
            this.messageIconWrapper = view.findViewById(R.id.dela_contact_detail_attrib_message_icon_wrapper);
        }
    }
}
