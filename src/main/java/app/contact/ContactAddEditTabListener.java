package app.contact;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.google.android.material.tabs.TabLayout;

public class ContactAddEditTabListener implements TabLayout.d_2 {
    public final DelaContactAddEditActivity activity;

    public ContactAddEditTabListener(DelaContactAddEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.g_2 tab) {

    }

    @Override
    public void b(TabLayout.g_2 tab) {
        // Selecting a tab moves the pager to the tab's stored position.
        activity.viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void c(TabLayout.g_2 tab) {

    }
}
