/*
 * Shows the SMS log tab of the contacts page, made of a list backed by ContactsLogAdapter, a
 * permission-request button and a "no new SMS" button. onCreateView inflates the layout and wires
 * the permission button to ShowPanelClickListener. It then calls updatePermissionButton before
 * updateNoSmsVisibility, because the empty-message logic reads the permission button's visibility.
 * The empty message shows only when the SMS app item has no opens, the adapter is empty and the
 * permission button is not visible.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.ui.ContactsLogAdapter;
import app.util2.PermissionUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

public class ContactsSmsLogFragment extends Fragment {

    // the main view
    public View rootView;
    public Button requestSmsPermissionButton;

    public ListView smsLogListView;
    public Button noNewSmsButton;

    /**
     * Not assigned in this class; whatever it holds when onCreateView first runs is handed to the
     * adapter.
     */
    public Context context;
    /**
     * Created on the first onCreateView and kept afterwards, so the same adapter is reattached
     * each time the view is rebuilt.
     */
    public ContactsLogAdapter smsLogAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_delamain_contacts_page_sms_log_tab, container, false);
        smsLogListView = rootView.findViewById(R.id.delamain_sms_log_list_view);
        if (smsLogAdapter == null) {
            smsLogAdapter = new ContactsLogAdapter(context);
        }
        this.requestSmsPermissionButton = rootView.findViewById(R.id.dela_contacts_request_contact_sms_log_access_permission);
        this.noNewSmsButton = rootView.findViewById(R.id.dela_contacts_no_new_sms_button);

        rootView.setVisibility(View.VISIBLE);
        requestSmsPermissionButton.setAllCaps(false);
        noNewSmsButton.setAllCaps(false);

        requestSmsPermissionButton.setOnClickListener(new ShowPanelClickListener(this));

        // Must run before updateNoSmsVisibility, which treats a visible permission button as a
        // reason to hide the empty message.
        updatePermissionButton(false);
        updateNoSmsVisibility();

        // findViewById returns null when the layout lacks the id, and the list is then left
        // without an adapter.
        if (smsLogListView != null) {
            smsLogListView.setAdapter(smsLogAdapter);
            smsLogAdapter.notifyDataSetChanged();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts by assuming the message should show and drops that on any sign of content. For
     * example, openCount 0, an empty adapter and a gone permission button show it, while openCount
     * 3 alone hides it. A null SMS app item counts as no opens.
     */
    public void updateNoSmsVisibility() {
        boolean noLog = true;
        final LauncherEntity item = HomeScreenManager.smsAppItem;

        if (item != null) {
            final int state = item.openCount;
            if (state != 0) noLog = false;
        }

        // a non-empty log hides the message
        final ContactsLogAdapter smsLogAdapter = this.smsLogAdapter;
        if (smsLogAdapter != null) {
            final int count = smsLogAdapter.getCount();

            final boolean shouldHide = (count != 0);
            if (shouldHide) {
                this.smsLogAdapter.getCount();
                noLog = false;
            }
        }

        // a visible permission button hides it as well
        boolean permissionButtonShown = false;
        final Button requestSmsPermissionButton = this.requestSmsPermissionButton;
        if (requestSmsPermissionButton != null) {
            permissionButtonShown = requestSmsPermissionButton.getVisibility() == View.VISIBLE;

            if (permissionButtonShown) noLog = false;
        }

        // The text is set on every show, so the button always carries the no-new-SMS string.
        final Button noNewSmsButton = this.noNewSmsButton;
        if (noNewSmsButton != null) {
            if (noLog) {
                noNewSmsButton.setAllCaps(false);
                this.noNewSmsButton.setText(R.string.delamain_contact_no_new_sms_str);
                this.noNewSmsButton.setVisibility(View.VISIBLE);
            } else {
                noNewSmsButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The contacts page decides the permission button's state, and animated is passed to it
     * unchanged; without the activity or its contacts page the button is hidden.
     */
    public void updatePermissionButton(boolean animated) {
        final DelaMain activity = HomeScreenManager.activity;

        // permission button
        final Button requestSmsPermissionButton = this.requestSmsPermissionButton;
        if (requestSmsPermissionButton != null) {
            if (activity != null) {
                ContactsFragment contactsFragment = activity.getContactsPage();
                if (contactsFragment != null) {

                    contactsFragment.updateActionButton(this.requestSmsPermissionButton, R.string.dela_launcher_contact_new_sms_perm_request, false, animated);

                } else {
                    this.requestSmsPermissionButton.setVisibility(View.GONE);
                }
            } else {
                requestSmsPermissionButton.setVisibility(View.GONE);
            }
        }

        // The empty message is recomputed here only when the app has notification-listener access;
        // otherwise it keeps its last state.
        if (this.noNewSmsButton != null) {
            if (activity != null && PermissionUtils.hasNotificationListener(activity)) {
                updateNoSmsVisibility();
            }
        }
    }
}
