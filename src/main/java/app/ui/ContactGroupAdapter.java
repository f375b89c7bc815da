/*
 * Lists the groups from the home screen's contacts model as rows with a name, icon, notes
 * indicator and checkbox, marking which ones hold the given contact. The constructor snapshots
 * membership into the checked array, one flag per group, by testing each group's rank against the
 * contact's account; rows read that array rather than the contact. When darkText is true, tapping
 * a row's name area or checkbox goes to a SelectionClickListener for that position. The notes icon
 * and group image of every bound row get popup and group-name listeners. Without a ContactManager
 * or a contact, no groups are loaded and the list is empty.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.contact.ContactEntry;
import app.contact.ContactGroupViewHolder;
import app.contact.ContactManager;
import app.util2.Analytics;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

//ListAdapter
public class ContactGroupAdapter extends BaseAdapter {

    public final Context context;
    public final ContactEntry contact;
    public final Activity activity;
    public boolean darkText;
    public DelaContactAddEditActivity addEditActivity;
    /**
     * Groups shown, in order; stays null when the constructor finds no ContactManager or contact.
     */
    public ArrayList<AppEntry> contacts;
    /**
     * Indexed like contacts: checked[i] tells whether contacts.get(i) was one of the contact's
     * groups when the adapter was built.
     */
    public boolean[] checked;

    public ContactGroupAdapter(Activity activity, Context context, ContactEntry contact,
                               boolean darkText, DelaContactAddEditActivity addEditActivity) {

        this.context = context;
        this.contact = contact;
        this.activity = activity;
        this.darkText = darkText;
        this.addEditActivity = addEditActivity;

        ContactManager cm = ContactManager.getInstance(context);

        if (cm != null  &&  contact != null) {

            //
            // Get a snapshot of the selected groups for the contact.
            //
            LauncherEntity contactsModel = contact.account;

            // Assigns contacts and reads its size in one step; the array below gets one slot per
            // group, e.g. 5 groups give checked[0] to checked[4].
            int size = (this.contacts = HomeScreenManager.getContactsModel().getAll()).size();
            this.checked = new boolean[size];

            for (int i = 0; i < size; i++) {
                AppEntry entry = contacts.get(i);
                // A group counts as selected when the contact's account holds the group's rank as
                // an id.
                checked[i] = contactsModel.hasId(entry.rank);
            }
        }
    }

    @Override
    public int getCount() {
        // Zero rows when the constructor loaded no groups.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position < contacts.size() ? contacts.get(position) : null;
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
        ContactGroupViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the widget is null.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            FirebaseAnalytics analytics = Analytics.analytics;
            convertView = inflater.inflate(R.layout.item_dela_contact_group_item_layout, parent, false);
            holder = new ContactGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to its fields.
            holder = (ContactGroupViewHolder) convertView.getTag();
            // If that fails, create a new ViewHolder and get references to all the child views.
            if (holder == null) {
                holder = new ContactGroupViewHolder(convertView);
                convertView.setTag(holder);
            }
        }

        TextView nameView = holder.nameText;
        ImageView selectionCheckbox = holder.selectionCheckbox;
        ImageView notesIcon = holder.notesIcon;
        ImageView imageIcon = holder.imageIcon;
        ImageView selectionCheckboxContainer = holder.selectionCheckboxContainer;
        RelativeLayout nameContainer = holder.nameContainer;

        // Positions past the end hide the name, checkbox and notes icon and drop the icon
        // listeners, so a recycled view shows no earlier group.
        if (position < contacts.size()) {

            AppEntry entry2 = contacts.get(position);
            String notes = entry2.subtitle;

            //
            // Bind the row to the group entry.
            //
            String title2 = entry2.title;
            nameView.setVisibility(View.VISIBLE);
            selectionCheckbox.setVisibility(View.VISIBLE);

            nameView.setText(title2);
            // Checked rows use the header-colored checked box; unchecked rows pick the dark or
            // light box to match darkText.
            selectionCheckbox.setImageResource(checked[position]  ?
                R.drawable.ic_dela_checkbox_square_checked_header_color
                : darkText ? R.drawable.ic_dela_checkbox_square_dark_text_color
                    : R.drawable.ic_dela_checkbox_square_light_text_color);

            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without notes
            // line up the same.
            if (!TextUtils.isEmpty(notes)) {
                notesIcon.setVisibility(View.VISIBLE);
            } else {
                notesIcon.setVisibility(View.INVISIBLE);
            }

            BitmapDrawable scaledIcon2 = entry2.icon;

            // Groups without their own icon show the shared contacts folder icon.
            if (scaledIcon2 != null) {
                HomeUtils.setShapedIcon(activity, imageIcon, scaledIcon2);
            } else {
                imageIcon.setImageDrawable(HomeScreenManager.contactsFolderIcon);
            }

            nameView.setTextColor(darkText ? context.getResources()
                .getColor(R.color.dela_contact_attrib_value_dark_text_color)
                : context.getResources().getColor(R.color.dela_contact_attrib_value_light_text_color));

            // Only dark-text lists let the name area and checkbox change selection; otherwise
            // listeners are cleared on the name text and the checkbox container.
            if (darkText) {
                SelectionClickListener selectionClickListener =
                    new SelectionClickListener(this, entry2, position);
                nameContainer.setOnClickListener(selectionClickListener);
                selectionCheckboxContainer.setOnClickListener(selectionClickListener);
            } else {
                nameView.setOnClickListener(null);
                selectionCheckboxContainer.setOnClickListener(null);
            }

            holder.notesIcon.setOnClickListener(
                new PopupClickListener(this, entry2));

            holder.imageIcon.setOnClickListener(new GroupNameClickListener(
                this, entry2, holder.imageIcon));

        } else {

            nameView.setVisibility(View.INVISIBLE);
            selectionCheckbox.setVisibility(View.INVISIBLE);
            notesIcon.setVisibility(View.INVISIBLE);

            holder.notesIcon.setOnClickListener(null);
            holder.imageIcon.setOnClickListener(null);
        }

        return convertView;
    }
}
