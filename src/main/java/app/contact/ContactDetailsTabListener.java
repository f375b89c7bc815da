package app.contact;

import com.mirolix.delacontacts.DelaContactDetailsActivity;
import com.google.android.material.tabs.TabLayout;

public class ContactDetailsTabListener implements TabLayout.d_2 {
    public final DelaContactDetailsActivity activity;

    public ContactDetailsTabListener(DelaContactDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.g_2 tab) { }

    @Override
    public void b(TabLayout.g_2 tab) { activity.viewPager.setCurrentItem(tab.d); }

    @Override
    public void c(TabLayout.g_2 tab) { }
}
