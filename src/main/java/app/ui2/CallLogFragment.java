package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.browser.HomeScreenManager;
import app.ui.CallLogAdapter;
import app.util2.PermissionUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

/**
 * Call Log viewer fragment object
 */
public class CallLogFragment extends Fragment {
	// Display objects on the call log page
	public Context context;
	/**
	 * View fields stay null until H inflates the layout; the null checks below rely on that.
	 */
	public View rootView;
	public CallLogAdapter adapter;
	public ListView callLogList;
	public Button permissionButton, noMissedCallsButton;

	/**
	 * Creates the call log fragment view and returns the layout
	 * @param inflater {@link LayoutInflater} system handle for the layout creator
	 * @param container The root view for the fragment
	 * @param savedInstanceState Saved state bundle
	 * @return The inflated layout object
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_delamain_contacts_page_call_log_tab, container, false);
		callLogList = rootView.findViewById(R.id.delamain_call_log_list_view);
		permissionButton = rootView.findViewById(R.id.dela_contacts_request_contact_call_log_access_permission);
		noMissedCallsButton = rootView.findViewById(R.id.dela_contacts_no_missed_call_button);
		// An existing adapter is reused when the view is rebuilt, so its data survives
		// re-inflation.
		if (adapter == null) {
			// The context field must be set before this runs, or the adapter is built with null.
			adapter = new CallLogAdapter(context);
		}
		if (callLogList != null) {
			callLogList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		rootView.setVisibility(View.VISIBLE);
		permissionButton.setOnClickListener(new CallLogPermissionClickListener(this));
		permissionButton.setAllCaps(false);
		noMissedCallsButton.setAllCaps(false);
		// The permission view is refreshed before the empty view, since the empty view reads the
		// permission button's visibility.
		refreshPermissionView(false);
		updateNoMissedCallsView();
		return rootView;
	}

	// Lifecycle callback with no extra work
	@Override
	public void onPause() {
		// Only the base call, nothing else.
		super.onPause();
	}

	// Lifecycle callback with no extra work
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Shows the no missed calls string when there is nothing else to show
	 * on the call log view
	 */
	public void updateNoMissedCallsView() {
		// The empty notice shows only when there is no selected item or it has zero entries, the
		// adapter is empty, and the permission button is hidden.
		boolean showButton = (HomeScreenManager.dialerItem == null || HomeScreenManager.dialerItem.openCount == 0);
		showButton &= !(adapter != null && adapter.getCount() != 0);
		showButton &= !(permissionButton != null && permissionButton.getVisibility() == View.VISIBLE);
		if (noMissedCallsButton != null) {
			if (showButton) {
				noMissedCallsButton.setAllCaps(false);
				noMissedCallsButton.setText(R.string.delamain_contact_no_missed_calls_str);
				noMissedCallsButton.setVisibility(View.VISIBLE);
			} else {
				noMissedCallsButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Refresh the permissions view in the call log fragment.
	 * @param applyColorTheme Passed on to the contacts page when updating the permission button
	 */
	public void refreshPermissionView(boolean applyColorTheme) {
		// Show the call log permission notice if needed
		DelaMain main = HomeScreenManager.activity;
		if (permissionButton != null) {
			if (main != null) {
				ContactsFragment contacts = main.getContactsPage();
				if (contacts != null) {
					contacts.updateActionButton(permissionButton,
							R.string.dela_launcher_contact_missed_call_perm_request,
                            true, applyColorTheme);
				} else {
					// Without a contacts page or an activity, the permission button is hidden.
					permissionButton.setVisibility(View.GONE);
				}
			} else {
				permissionButton.setVisibility(View.GONE);
			}
		}
		if (noMissedCallsButton != null && main != null) {
			boolean hasNotifListener = PermissionUtils.hasNotificationListener(main);
			// Only update the empty view when the notification listener is enabled
			if (hasNotifListener) {
				updateNoMissedCallsView();
			}
		}
	}

}
