/*
 * Ties the contact details screen's tab bar to its view pager. Selecting a tab jumps the pager to
 * that tab's index; reselect and unselect events are ignored.
 */
package app.contact;

import com.mirolix.delacontacts.DelaContactDetailsActivity;
import com.google.android.material.tabs.TabLayout;

public class ContactDetailsTabListener implements TabLayout.OnTabSelectedListener {
    public final DelaContactDetailsActivity activity;

    public ContactDetailsTabListener(DelaContactDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    @Override
    public void onTabSelected(TabLayout.Tab tab) { activity.viewPager.setCurrentItem(tab.getPosition()); }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }
}
