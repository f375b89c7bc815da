/*
 * Keeps the launcher's page state in step with a ViewPager. Each selected position is stored in
 * pageIndex, and if it differs from the pages object's current page, search mode on the all-apps
 * page is turned off and that page is selected. When scrolling settles, the same check runs again
 * on the stored index, and if the page is already current, the top bar is updated for it. Any
 * other scroll state hides the clock.
 */
package app.ui2;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.browser.HomeScreenManager;
import app.data.ColumnValues;
import app.util2.Analytics;

public class PagePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * The last position reported by onPageSelected, read again when the scroll goes idle.
     */
    public int pageIndex;
    public final DelaPages pages;
    public final Context context;

    public PagePageChangeListener(DelaPages context, Context app) {

        pages = context;
        this.context = app;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        String _class = DelaPages.className;

        DelaPages pages = this.pages;
        int currentPageIndex = pages.currentPage;
        FirebaseAnalytics analytics = Analytics.analytics;

        this.pageIndex = position;

        if (position != currentPageIndex) {
            AllAppsFragment page = pages.getAllAppsPage();

            if (page != null) {
                page.setSearchMode(false);
            }

            pages.selectPage(position, context);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        final DelaMain main = HomeScreenManager.activity;

        String _class;
        DelaPages pages;
        AllAppsFragment page;
        FirebaseAnalytics analytics;
        int index;

        if (state == ViewPager.SCROLL_STATE_IDLE) {

            index = pageIndex;

            _class = DelaPages.className;
            pages = this.pages;
            int currentPageIndex = pages.currentPage;
            analytics = Analytics.analytics;

            // Example: a swipe from page 0 to 1 reports 1 in onPageSelected; if currentPage is
            // still 0 when idle, the selection is retried and the top bar update is skipped.
            if (index != currentPageIndex) {
                page = pages.getAllAppsPage();
                if (page != null) {
                    page.setSearchMode(false);
                }
                pages.selectPage(index, context);
                return;
            }

            if (main != null) {
                main.updateTopBar(ColumnValues.PageType.fromValue(index));
            }

        } else {
            _class = DelaPages.className;
            int currentPageIndex = this.pages.currentPage;
            analytics = Analytics.analytics;

            if (main != null) {
                main.setClockVisible(false);
            }
        }
    }
}
