package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;


import app.browser.HomeScreenManager;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.HomeScreenFragment;

/**
 * Three fixed pages: contacts, home screen and all apps. Only the current page is resumed.
 */
public class MainPagerAdapter extends FragmentPagerAdapter
	{
	public final int count;

	public ContactsFragment firstFragment;
	public HomeScreenFragment secondFragment;
	public AllAppsFragment thirdFragment;

	public boolean tab0Created = false;
	public boolean tab1Created = false;
	public boolean tab2Created = false;

	public MainPagerAdapter (FragmentManager manager)
		{
		// With this behavior, only the visible fragment reaches RESUMED; the others stop at
		// STARTED.
		super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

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
							// Fragments are cached in fields, so asking for the same position
							// again returns the same instance.
							if (firstFragment == null)
								firstFragment = new ContactsFragment();
							f = firstFragment;

							if (!tab0Created)
								tab0Created = true;
							}
							break;
						case 1:
							{
							if (secondFragment == null)
								secondFragment = new HomeScreenFragment();
							f = secondFragment;

							if (!tab1Created)
								tab1Created = true;
							}
							break;
						case 2:
							{
							if (thirdFragment == null)
								thirdFragment = new AllAppsFragment();
							if (!tab2Created)
								tab2Created = true;
							f = thirdFragment;
							}
							break;
						// Positions outside 0 to 2 get a new, uncached home screen fragment.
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
