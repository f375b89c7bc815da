/*
 * Supplies a two-tab pager of call-log and SMS-log fragments for a contacts view. getItem creates
 * each fragment on first request, hands it the activity captured at construction, and caches it in
 * a public field. The pager and the getContactsFragment and getSmsFragment accessors therefore
 * share one instance per tab. Titles come from string resources of that same activity.
 */
package app.ui;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.browser.HomeScreenManager;
import app.ui2.CallLogFragment;
import app.ui2.ContactsSmsLogFragment;
import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;

public class CallSmsPagerAdapter extends FragmentPagerAdapter {

    public final int pageCount;

    public CallLogFragment contactsFragment;

    public ContactsSmsLogFragment smsFragment;

    public Activity activity;

    public CallSmsPagerAdapter(FragmentManager fm, int pages) {
        // Behavior flag 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so
        // off-screen pages are held at the started state.
        super(fm, 1);

        LauncherSearch activity = LauncherSearch.getInstance();
        this.pageCount = pages;
        // activity stays null unless a LauncherSearch instance exists; the fragments then receive
        // a null context, and getPageTitle, which reads its resources, needs it set.
        if (activity != null)
            this.activity = HomeScreenManager.activity;
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = null;
        HomeScreenManager instance = HomeScreenManager.instance;
        // Only positions 0 and 1 build a fragment; if pageCount exceeds 2, the extra positions
        // return null.
        switch (pos) {
            case 0:
                if (contactsFragment == null) {
                    contactsFragment = new CallLogFragment();
                    contactsFragment.context = activity;
                }
                fragment = contactsFragment;
                break;
            case 1:
                if (smsFragment == null) {
                    smsFragment = new ContactsSmsLogFragment();
                    smsFragment.context = activity;
                }
                fragment = smsFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        String title = "";
        // Positions other than 0 and 1 keep the empty title.
        switch (pos) {
            case 0:
                title = activity.getResources().getString(R.string.delamain_contact_missed_call_str);
                break;
            case 1:
                title = activity.getResources().getString(R.string.delamain_contact_new_sms_str);
                break;
        }

        return title;
    }

    /**
     * Callers may reach the fragment before the pager has asked for it; going through getItem
     * keeps the single cached instance that the pager later receives too.
     */
    public CallLogFragment getContactsFragment() {
        if (contactsFragment == null)
            getItem(0); // force fragment creation if not yet available
        return contactsFragment;
    }

    public ContactsSmsLogFragment getSmsFragment() {
        if (smsFragment == null)
            getItem(1); // force fragment creation if not yet available
        return smsFragment;
    }
}
