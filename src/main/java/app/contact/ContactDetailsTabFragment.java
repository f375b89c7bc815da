/*
 * Fragment for one tab of the contact details screen. onCreateView inflates the layout, caches its
 * lists and see-more buttons, and wires the buttons. onResume then fills the field list from the
 * contact and hides the call log and message controls. It shows the activity heading only when
 * those two lists hold rows. The owner must set contact and context before the fragment resumes;
 * with contact null, onResume changes nothing.
 */
package app.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.ui.ContactAdapter;
import app.util2.ViewUtils;

public class ContactDetailsTabFragment extends androidx.fragment.app.Fragment {
    /**
     * Shared constant read by the call log and message see-more listeners.
     */
    public static final int PREVIEW_LIMIT = 0;
    public ContactEntry contact; // Current contact
    public Context context; // From activity
    public View rootView;
    public ListView itemList, callLogList, messageList;
    public ImageView messageSeeMore, callLogSeeMore;
    public View callLogSeparator;
    public ContactAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_dela_contact_details_tab, container, false);
        itemList = rootView.findViewById(R.id.dela_contact_details_item_list);
        callLogList = rootView.findViewById(R.id.dela_contact_details_call_log_list);
        messageList = rootView.findViewById(R.id.dela_contact_details_message_list);
        messageSeeMore = rootView.findViewById(R.id.dela_contact_details_message_see_more);
        callLogSeparator = rootView.findViewById(R.id.dela_contact_details_call_log_separator);
        callLogSeeMore = rootView.findViewById(R.id.dela_contact_details_call_log_see_more);
        // Both see-more handlers are attached, though onResume hides these views.
        callLogSeeMore.setOnClickListener(new CallLogSeeMoreListener(this));
        messageSeeMore.setOnClickListener(new MessageSeeMoreListener(this));
        return rootView;
    } // end onCreateView() method

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires onCreateView to have run first, because rootView, the separator and the
        // see-more views are used below without null checks.
        if (contact != null) {
            ListView list = itemList; // Fill the contact's fields
            if (list != null) {
                // Copied into a new ArrayList, so the adapter works on its own list and not on the
                // returned collection.
                ArrayList<ContactAttribute> pairs = new ArrayList<>(contact.getOrderedFields(context, false));
                // The adapter is created once and reused on later resumes; only its contacts list
                // is replaced.
                if (adapter == null) adapter = new ContactAdapter(context);
                adapter.contacts = pairs;
                itemList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Called after the new data is set, so the height is fitted to the current rows.
                ViewUtils.fitListHeight(itemList);
            }

            // Call log and message previews stay hidden
            callLogSeparator.setVisibility(View.GONE);
            callLogSeeMore.setVisibility(View.GONE);
            messageSeeMore.setVisibility(View.GONE);
            TextView activityText = rootView.findViewById(R.id.dela_contact_details_activity_text);
            // Shown only when the call log and message lists together have at least one row. For
            // example, 0 + 0 hides it and 2 + 0 shows it.
            activityText.setVisibility((callLogList.getCount() + messageList.getCount() > 0) ?
                    View.VISIBLE : View.GONE);
        }
    } // end onResume() method
}
