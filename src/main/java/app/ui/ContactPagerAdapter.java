/*
 * Pager adapter for a two-tab contact screen that shows either add/edit pages (kind 0, hosted by a
 * DelaContactAddEditActivity) or details pages (any other kind), with a group list as the second
 * tab. setContactDetails must run before titles or pages are requested, because both cast and use
 * the stored activity and hand on the stored contact. The page 0 and page 1 fragments are created
 * once and kept in cachedFirst and editFragment, so later getItem calls return the same instances.
 * refresh pushes the current contact into those kept fragments before notifying the pager, so they
 * can show a changed contact without being rebuilt.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.launcher.R;

import app.contact.ContactAddEditTabFragment;
import app.contact.ContactDetailsTabFragment;
import app.contact.ContactEntry;
import app.contact.ContactGroupListFragment;

public class ContactPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page total returned by getCount for every kind; positions beyond 1 get an uncached plain tab
     * fragment and an empty title.
     */
    public final int count;
    public ContactGroupListFragment editFragment;
    public Object activity;
    public ContactEntry dataSet;
    /**
     * 0 selects the add/edit pages and requires the activity to be a DelaContactAddEditActivity;
     * any other value selects the details pages.
     */
    public final int kind;
    /**
     * Page 0 fragment once built: a ContactAddEditTabFragment when kind is 0, otherwise a
     * ContactDetailsTabFragment; it stays null until getItem(0) runs.
     */
    public Object cachedFirst;

    public ContactPagerAdapter(final FragmentManager fm, final int count, final int kind) {
        // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
        // visible page reaches the resumed state.
        super(fm, 1);
        this.kind = kind;
        this.count = count;
    }

    /**
     * Points the details pages at an activity and the contact they show.
     */
    public void setContactDetails(final Activity activity, final ContactEntry contact) {
        this.activity = activity;
        this.dataSet = contact;
    }

    /**
     * Hands the current contact to the pages already built, then tells the pager the data changed.
     */
    public void refresh() {
        // instanceof is false on null, so nothing is copied while page 0 is unbuilt; likewise
        // editFragment stays null until getItem(1) runs, and a refresh before then only notifies.
        if (cachedFirst instanceof ContactDetailsTabFragment) {
            ((ContactDetailsTabFragment) cachedFirst).contact = dataSet;
        } else if (cachedFirst instanceof ContactAddEditTabFragment) {
            ((ContactAddEditTabFragment) cachedFirst).contact = dataSet;
        }
        if (editFragment != null) {
            editFragment.contact = dataSet;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both branches return count, so kind has no effect on the number of pages.
        switch (this.kind) {
            case 0: {
                return this.count;
            }
            default:
                return this.count;
        }
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        String title;
        Resources resources;
        int id;
        switch (kind) {
            case 0: {
                title = "";
                // Position 0 maps to the contact details title and 1 to the groups title; any
                // other position returns the empty string without touching activity.
                switch (position) {
                    default:
                        return title;
                    case 0: {
                        // Throws ClassCastException if kind 0 is paired with an activity of
                        // another class, and a NullPointerException if setContactDetails has not
                        // run.
                        resources = ((DelaContactAddEditActivity) activity).getResources();
                        id = R.string.generic_contact_details_str;
                        break;
                    }
                    case 1: {
                        resources = ((DelaContactAddEditActivity) activity).getResources();
                        id = R.string.generic_contact_groups_str;
                        break;
                    }
                }
                title = resources.getString(id);
                return title;
            }
            default:
                title = "";
                switch (position) {
                    default:
                        return title;
                    case 0: {
                        resources = ((Activity) activity).getResources();
                        id = R.string.generic_contact_details_str;
                        break;
                    }
                    case 1: {
                        resources = ((Activity) activity).getResources();
                        id = R.string.generic_contact_groups_str;
                        break;
                    }
                }
                title = resources.getString(id);
                return title;
        }
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment fragment;
        switch (this.kind) {
            case 0: {
                switch (position) {
                    // Positions other than 0 and 1 get a new, uncached fragment on every call,
                    // with no activity or contact set.
                    default: {
                        fragment = new ContactAddEditTabFragment();
                        break;
                    }
                    case 1: {
                        // The group list is built once and then reused; for kind 0 it gets flag
                        // true and dark text, and it is linked to the add/edit activity both on
                        // the fragment and on its adapter when that adapter already exists.
                        if (this.editFragment == null) {
                            final ContactGroupListFragment editFragment = new ContactGroupListFragment();
                            this.editFragment = editFragment;
                            editFragment.flag = true;
                            final ContactGroupAdapter adapter = editFragment.adapter;
                            if (adapter != null) {
                                adapter.darkText = true;
                            }
                            final DelaContactAddEditActivity activity = (DelaContactAddEditActivity) this.activity;
                            editFragment.editActivity = activity;
                            if (adapter != null) {
                                adapter.addEditActivity = activity;
                            }
                            this.editFragment.context = activity;
                            this.editFragment.activity = activity;
                            // The contact is copied only at creation; later changes reach this
                            // fragment through refresh.
                            this.editFragment.contact = this.dataSet;
                        }
                        fragment = this.editFragment;
                        break;
                    }
                    case 0: {
                        // Since kind is final, cachedFirst only ever holds this branch's fragment
                        // type, so the cast on it succeeds here and below once it is set.
                        if ((ContactAddEditTabFragment) cachedFirst == null) {
                            final ContactAddEditTabFragment fragment2 = new ContactAddEditTabFragment();
                            fragment2.activity = (DelaContactAddEditActivity) this.activity;
                            fragment2.contact = this.dataSet;
                            cachedFirst = fragment2;
                        }
                        fragment = (ContactAddEditTabFragment) cachedFirst;
                        break;
                    }
                }
                return fragment;
            }
            default:
                switch (position) {
                    default: {
                        fragment = new ContactDetailsTabFragment();
                        break;
                    }
                    case 1: {
                        if (this.editFragment == null) {
                            final ContactGroupListFragment editFragment2 = new ContactGroupListFragment();
                            this.editFragment = editFragment2;
                            // Details counterpart: flag and dark text are false and no edit
                            // activity is linked; only context, activity and contact are set.
                            editFragment2.flag = false;
                            final ContactGroupAdapter adapter2 = editFragment2.adapter;
                            if (adapter2 != null) {
                                adapter2.darkText = false;
                            }
                            final Activity activity2 = (Activity) this.activity;
                            editFragment2.context = activity2;
                            this.editFragment.activity = activity2;
                            this.editFragment.contact = this.dataSet;
                        }
                        fragment = this.editFragment;
                        break;
                    }
                    case 0: {
                        // Same build-once pattern for the details tab; the fragment gets the
                        // activity as its context and the current contact.
                        if ((ContactDetailsTabFragment) cachedFirst == null) {
                            final ContactDetailsTabFragment fragment3 = new ContactDetailsTabFragment();
                            cachedFirst = fragment3;
                            fragment3.context = (Activity) this.activity;
                            ((ContactDetailsTabFragment) cachedFirst).contact = this.dataSet;
                        }
                        fragment = (ContactDetailsTabFragment) cachedFirst;
                        break;
                    }
                }
                return fragment;
        }
    }
}
