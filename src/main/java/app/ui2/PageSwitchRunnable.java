/*
 * Refreshes the main activity's current tab: tab ordinal 1 posts a refresh, and tab ordinal 2
 * resubmits the current page's saved query to LauncherSearch. Other tabs, a missing pages
 * controller or a missing search instance do nothing.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.entrypoint.LauncherSearch;

public class PageSwitchRunnable implements Runnable {
    public final DelaMain main;
    public PageSwitchRunnable(DelaMain main) { this.main = main; }
    @Override
    public void run() {
        DelaPages tabController = main.pages;
        if (tabController!=null) {
            int pageIndex = tabController.getCurrentItem().ordinal();
            if (pageIndex == 1) {
                main.postRefresh();
            } else if (pageIndex == 2) {
                // re-run the query of the current tab
                LauncherSearch searcher = LauncherSearch.getInstance();
                if (searcher!=null) {
                    // currentPage indexes queryStrings directly, so it must stay within that
                    // array's bounds.
                    searcher.submitQuery(tabController.queryStrings[tabController.currentPage],
                            true);
                }
            }
        }

    }
}
