/*
 * Switches the contacts page's pager to the selected tab, then refreshes that tab's list on the UI
 * thread of the main activity held in HomeScreenManager. Tab 0 posts a CallLogRefreshTask for the
 * call log fragment, and tab 1 posts a ListRefreshAfterTask for the SMS fragment. The owner's
 * adapter must be non-null to reach the refresh, but the fragments are taken from the contacts
 * page that the main activity returns.
 */
package app.ui2;

import android.app.Activity;

import app.browser.HomeScreenManager;
import app.ui.CallSmsPagerAdapter;

import com.mirolix.entrypoint.DelaMain;
import com.google.android.material.tabs.TabLayout;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final ContactsFragment owner;

    public TabSelectListener(ContactsFragment owner) { this.owner = owner; }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        // The pager moves first, whether or not a refresh follows.
        owner.tabPager.setCurrentItem(tab.getPosition());
        if (owner.pagerAdapter != null) {
            DelaMain mainActivity = HomeScreenManager.activity;
            if (mainActivity != null) {
                ContactsFragment contacts = mainActivity.getContactsPage();
                if (contacts != null) {
                    // Positions other than 0 and 1 only switch the pager.
                    switch (tab.getPosition()) {
                        case 0:
                            CallSmsPagerAdapter adapter = contacts.pagerAdapter;
                            if (adapter != null) {
                                // Nothing is posted when the adapter has no call log fragment yet.
                                CallLogFragment callLogFrag = adapter.getContactsFragment();
                                if (callLogFrag != null) {
                                    Activity act = HomeScreenManager.activity;
                                    act.runOnUiThread(new CallLogRefreshTask(contacts, callLogFrag, false));
                                }
                            }
                            break;
                        case 1:
                            CallSmsPagerAdapter adapter2 = contacts.pagerAdapter;
                            if (adapter2 != null) {
                                ContactsSmsLogFragment smsFrag = adapter2.getSmsFragment();
                                Activity act = HomeScreenManager.activity;
                                // The SMS fragment is passed as returned, with the same false flag
                                // as the call log task.
                                act.runOnUiThread(new ListRefreshAfterTask(contacts, smsFrag, false));
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Unselecting needs no work.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }


    /**
     * Reselecting the current tab does not refresh its list; only a new selection does.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
