/*
 * Supplies the three pages of a fragment pager: contacts at position 0, the home screen at 1 and
 * all apps at 2. Each fragment is created on its first request and kept in a field, so later
 * requests for the same position return the same instance. A matching flag records that the page
 * has been created. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT limits the resumed state to the page
 * currently shown.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;


import app.browser.HomeScreenManager;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.HomeScreenFragment;

public class MainPagerAdapter extends FragmentPagerAdapter
	{
	public final int count;

	public ContactsFragment contactsFragment;
	public HomeScreenFragment homeFragment;
	public AllAppsFragment allAppsFragment;

	public boolean contactsCreated = false;
	public boolean homeCreated = false;
	public boolean allAppsCreated = false;

	public MainPagerAdapter (FragmentManager manager)
		{
		super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

		// Fixed page count returned by getCount; the switch below handles positions 0 to 2.
		count = 3;
		}

	@Override
	public Fragment getItem (int position)
		{
		final HomeScreenManager cntrl = HomeScreenManager.instance;

			Fragment f;

			switch (position)
					{
					case 0:
							{
							if (contactsFragment == null)
								contactsFragment = new ContactsFragment();
							f = contactsFragment;

							if (!contactsCreated)
								contactsCreated = true;
							}
							break;
						case 1:
							{
							if (homeFragment == null)
								homeFragment = new HomeScreenFragment();
							f = homeFragment;

							if (!homeCreated)
								homeCreated = true;
							}
							break;
						case 2:
							{
							if (allAppsFragment == null)
								allAppsFragment = new AllAppsFragment();
							if (!allAppsCreated)
								allAppsCreated = true;
							f = allAppsFragment;
							}
							break;
						// Any position outside 0..2 gets a new, uncached home screen fragment on
						// each call.
						default:
							{
							f = new HomeScreenFragment();
							}
					}

		return f;
		}

	@Override
	public int getCount()
		{
		return count;
		}
	}
