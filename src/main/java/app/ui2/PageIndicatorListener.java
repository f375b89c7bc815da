/*
 * Handles ViewPager page changes. onPageSelected ends the all-apps search mode when the new page
 * is not AllApps, then runs updatePageContent. Once the home fragment and at least one other page
 * fragment exist, updatePageContent selects the page on the DelaPages adapter, sets that page's
 * search box hint, and refreshes the home screen when it is shown. Every path ends in
 * setActiveDot, which moves the indicator from currentPage to the new position.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.entrypoint.LauncherSearch;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.browser.HomeScreenManager;
import app.contact.ContactManager;
import app.data.ColumnValues.PageType;

/**
 * Keeps the page indicator dots and the search box hint in step with the selected page.
 */
public  class PageIndicatorListener implements ViewPager.OnPageChangeListener
{
    @Override
    public void onPageSelected(int position)
    {
        // Leaving the all-apps page turns off its search mode before the new page is set up; a
        // null activity or fragment skips this step.
        if(PageType.fromValue(position) != PageType.AllApps)
        {
            //Leave the search mode of the all apps page
            DelaMain activity = HomeScreenManager.activity;
            if(activity !=null)
            {
                AllAppsFragment fragment = activity.getAllAppsPage();
                if(fragment !=null)
                {
                    fragment.setSearchMode(false);
                }
            }
        }

        updatePageContent(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        //Not used
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        //Not used
    }

    /**
     * Method that allows you to select the current page, and set the corresponding search box text.
     * @param position currently selected page index
     */
    public void updatePageContent(int position)
    {
        DelaMain gActivity = HomeScreenManager.activity;

        //Only work with the Search Boxes if all pages have been initialized:
        HomeScreenFragment hsFragment = pagesAdapter.getHomeScreen();
        ContactsFragment cFragment = pagesAdapter.getContactsPage();
        AllAppsFragment aFragment = pagesAdapter.getAllAppsPage();
        // Without the activity, the home fragment, or both other fragments, the page is not
        // selected and no hint changes, but the dot still moves.
        if (gActivity != null && hsFragment != null && (cFragment != null || aFragment != null))
        {
            pagesAdapter.selectPage(position, gActivity);

            PageType pageType = PageType.fromValue(position);
            LauncherSearch smartSearch = LauncherSearch.getInstance();

            // Ordinals 0, 1 and 2 each set their own hint, and any other ordinal sets none.
            switch(pageType.ordinal())
            {
                case 0:
                {
                    //Contacts page
                    if(smartSearch != null)
                    {
                        Resources res = context.getResources();
                        // The hint text is wrapped in an italic tag and parsed with Html.fromHtml,
                        // so it shows styled. When no LauncherSearch instance exists, the hint
                        // stays as it was.
                        smartSearch.getQueryTextBox()
                                  .setHint(Html
                                                   .fromHtml("<medium><i>" + res.getString(R.string.dela_contacts_page_search_box_text) + "</i></medium>"));
                    }
                }
                break;

                case 1:
                {
                    //Home screen page
                    ContactManager manager = ContactManager.getInstance(gActivity);
                    // The home screen is refreshed only when the contact manager is initialized
                    // and the home fragment has no layout pending; the refresh runs through
                    // runOnUiThread with a HomeRefreshRunnable.
                    if ((manager != null) && (!hsFragment.layoutPending && manager.initialized))
                    {
                        HomeScreenManager gManager = HomeScreenManager.getInstance();
                        gActivity.runOnUiThread(new HomeRefreshRunnable(gActivity, gManager));
                    }

                    if(smartSearch != null)
                    {
                        Resources res = context.getResources();
                        smartSearch.getQueryTextBox()
                                  .setHint(Html
                                                   .fromHtml("<medium><i>" + res.getString(R.string.dela_homescreen_search_box_text) + "</i></medium>"));
                    }
                }
                break;

                case 2:
                {
                    //All apps page
                    if(smartSearch != null)
                    {
                        Resources res = context.getResources();
                        smartSearch.getQueryTextBox()
                                  .setHint(Html
                                                   .fromHtml("<medium><i>" + res.getString(R.string.dela_apps_page_search_box_text) + "</i></medium>"));
                    }
                }
                break;
            }

            setActiveDot(position);
        }
        else
        {
            setActiveDot(position);
        }
    }

    /**
     * Sets image level 0 on the dot at currentPage and level 1 on the dot at position, then
     * records position so the next call clears it. Going from 0 to 2 clears dot 0 and lights dot
     * 2; when both indices are equal, that dot ends at level 1. Both indices must be within dots,
     * since get throws otherwise.
     */
    public void setActiveDot(int position)
    {
        ImageView previousDot = dots.get(currentPage);
        previousDot.setImageLevel(0);
        ImageView selectedDot = dots.get(position);
        selectedDot.setImageLevel(1);
        currentPage = position;
    }

    /**
     * Found in the parent view by its id in the constructor.
     */
    public final LinearLayout indicatorLayout;
    public final Context context;
    public final DelaPages pagesAdapter;
    /**
     * One ImageView per page, indexed by page position, which is how setActiveDot reads it.
     */
    public final ArrayList<ImageView> dots = new ArrayList<ImageView>();
    /**
     * Starts at 0, the dot treated as lit before the first call.
     */
    public int currentPage = 0;

    public PageIndicatorListener(View parent, Context context, DelaPages adapter)
    {
        this.indicatorLayout = parent.findViewById(R.id.view_launcher_view_pager_indicator);
        this.context = context;
        this.pagesAdapter = adapter;
    }
}
