/*
 * Fragment showing the contact's groups in a single list. The owner must set activity, context,
 * contact, flag and editActivity before the view is created. onCreateView passes all five to a
 * ContactGroupAdapter, which is built on first use and kept for later view creations. The list's
 * height is then fitted to its rows.
 */
package app.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.launcher.R;

import app.ui.ContactGroupAdapter;
import app.util2.ViewUtils;

public class ContactGroupListFragment extends androidx.fragment.app.Fragment {
    public ContactEntry contact; // Current contact
    public boolean flag;
    public Activity activity;
    public Context context; // From activity
    public ListView groupList; // Main list for groups
    public ContactGroupAdapter adapter; // Shared adapter object here
    public DelaContactAddEditActivity editActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dela_contact_group_list_tab, container, false);
        groupList = rootView.findViewById(R.id.dela_contact_group_listview);
        if (groupList != null) {
            // Because the adapter is kept, field values changed after the first onCreateView do
            // not reach it.
            if (adapter == null)
                adapter = new ContactGroupAdapter(activity, context, contact, flag, editActivity);
            groupList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            ViewUtils.fitListHeight(groupList);
        }
        return rootView;
    } // end onCreateView() method

@Override
public void onPause() {
    super.onPause();
}

    @Override
    public void onResume() { super.onResume(); }

}
