/*
 * Keeps the add/edit screen's view pager in step with its tab bar. Selecting a tab moves the pager
 * to that tab's position, while reselecting or leaving a tab does nothing.
 */
package app.contact;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.google.android.material.tabs.TabLayout;

public class ContactAddEditTabListener implements TabLayout.OnTabSelectedListener {
    public final DelaContactAddEditActivity activity;

    public ContactAddEditTabListener(DelaContactAddEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
