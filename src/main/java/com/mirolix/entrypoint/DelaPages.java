/*
 * Hosts the launcher's swipeable pages: a ViewPager backed by a MainPagerAdapter that exposes
 * contacts, home and all-apps fragments, plus a PageIndicatorListener for the dots. selectPage
 * saves and restores a search query per page, closes the main activity's open panels, overlays and
 * entity list, then runs setup chosen by the ColumnValues.PageType ordinal. setCurrentItem,
 * setPageInfoAtPage and setPageToPos move the pager and indicator in code. The fields are public
 * and assigned from outside, and pager, pageSelector and queryStrings are used without null
 * checks.
 */
package com.mirolix.entrypoint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;


import app.browser.HomeScreenManager;
import app.data.ColumnValues;
import app.ui.MainPagerAdapter;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.HomeScreenFragment;
import app.ui2.PageIndicatorListener;

public class DelaPages extends RelativeLayout {

    public final Context context;
    public MainPagerAdapter pagesHolder;
    public PageIndicatorListener pageSelector;
    public  final static String className = DelaPages.class.getName();

    public ViewPager pager;
    public int currentPage;
    public boolean suppressPageChange;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public DelaAppDragLayer dragLayer;
    /**
     * One saved query per page position; it needs an entry for every page, since selectPage
     * indexes it by both the old and new position.
     */
    public String[] queryStrings;
    /**
     * The page the pager returns to when the expanded all-apps page is collapsed again.
     */
    public int pageIndex;
    /**
     * True while the all-apps page is expanded over the pager (DelaMain.toggleAllAppsPage).
     */
    public boolean allAppsExpanded;


    /**
     * E.g. moving from 0 to 2 stores the box text in queryStrings[0] and loads queryStrings[2];
     * the sync work runs only when a LauncherSearch instance exists, but currentPage is updated
     * either way.
     */
    public void selectPage( int pagePosition, Context context){

        // Synchronize search box with the current tab
        int prevPage = currentPage;
        suppressPageChange = false;

        LauncherSearch searchBox = LauncherSearch.getInstance();
        if( searchBox != null ) {
            queryStrings[prevPage] = searchBox.getQueryString();
            searchBox.setQueryString(queryStrings[pagePosition]);
            searchBox.closeSearch(false);
            searchBox.queryTextBox.clearFocus();

            DelaMain activity = HomeScreenManager.activity;
            if( activity != null && pagesHolder != null) {

                // Check if the home screen is visible
                if(activity.isTopLevelHome()) {
                    // Unregister x_time_changed intent filter
                    activity.unregisterTimeChangedReceiver();

                    // Pick and show the next home screen
                    activity.refreshSearchAndPages();
                }

                if( activity.isDragPanelOpen()) {
                    // Close shortcuts panel when sliding to a new window
                    activity.dismissOpenPanel();
                }

                if( activity.isWidgetOverlayVisible()) {
                    // Close Widget overlay when sliding to a new window
                    activity.hideWidget(null);
                }

                if( activity.isEntityListVisible()) {
                    // Close Extended Entities view when sliding to a new window
                    activity.showEntityList(false, null, null);
                }

                // pagePosition must be a valid PageType ordinal or values() throws; ordinals 0, 1
                // and 2 get extra setup, and the top bar is updated for any page.
                ColumnValues.PageType pageType = ColumnValues.PageType.values()[pagePosition];
                switch (pageType.ordinal()) {
                    case 0:
                        // Grab a reference to the dialer fragment
                        ContactsFragment contactsFragment = activity.getContactsPage();
                        if (contactsFragment != null) {
                            contactsFragment.updatePermissionButton();

                            // Indicate that we are loading up data
                            activity.setContactsEmptyState(false);
                            // Marks contacts as loading and not empty, before the data arrives.
                            activity.setContactsLoading(true);
                        }
                        break;
                    case 2:
                        AllAppsFragment appsFragment = pagesHolder.allAppsFragment;
                        break;
                    case 1:
                        activity.dismissDialogs();
                        // searchBox is non-null here, because the whole block sits inside its null
                        // check.
                        searchBox.collapseSearch();
                        break;
                }

                activity.updateTopBar(pageType);
            }

            // Runs even when pagesHolder is null, so the search bar is shown after any selection
            // while the activity exists.
            if( activity != null )
                activity.setSearchBarVisible( true );
        }

        // Updated last so prevPage above still refers to the page being left.
        currentPage = pagePosition;
    }


    /**
     * The fragment getters return null until pagesHolder is assigned.
     */
    public AllAppsFragment getAllAppsPage() {
        AllAppsFragment fragment = null;
        if (pagesHolder != null) {
            fragment = pagesHolder.allAppsFragment;
        }
        return fragment;
    }

    public ContactsFragment getContactsPage() {
        ContactsFragment fragment = null;
        if (pagesHolder != null) {
            fragment = pagesHolder.contactsFragment;
        }
        return fragment;
    }

    public HomeScreenFragment getHomeScreen() {
        HomeScreenFragment fragment = null;
        if (pagesHolder != null) {
            fragment = pagesHolder.homeFragment;
        }
        return fragment;
    }

    /**
     * Uses PageType.position, while getCurrentItem maps back through values() by ordinal, so the
     * two must agree for a round trip.
     */
    public void setCurrentItem(ColumnValues.PageType pageType) {
        pageSelector.updatePageContent( pageType.position );
        pager.setCurrentItem(pageType.position);
        suppressPageChange = false;
    }

    public void setPageInfoAtPage(ColumnValues.PageType pageToSelect){
        pageSelector.setActiveDot(pageToSelect.position);
        pager.setCurrentItem(pageToSelect.position);

        DelaMain mainActivity = HomeScreenManager.activity;
        if( mainActivity != null )
            mainActivity.updateTopBar(pageToSelect);
    }


    public void setPageToPos(int posPage){

        // Position is turned into a PageType by ordinal, then moved through setPageInfoAtPage,
        // which uses .position.
        ColumnValues.PageType pageType = ColumnValues.PageType.values()[posPage];
        if( pagesHolder != null) {
            ContactsFragment contactsFragment = pagesHolder.contactsFragment;
            if (contactsFragment != null) {
                contactsFragment.updatePermissionButton();
            }
        }
        setPageInfoAtPage(pageType);
        currentPage = posPage;
    }

    public DelaAppDragLayer getAppDragLayer() {
        return dragLayer;
    }

    public ColumnValues.PageType getCurrentItem() {
        // Falls back to Home when no pager has been assigned yet.
        ColumnValues.PageType pageType = ColumnValues.PageType.Home;
        if (pager != null) {
            pageType = ColumnValues.PageType.values()[pager.getCurrentItem()];
        }
        return pageType;
    }

    public DelaPages(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
};
