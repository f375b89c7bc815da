/*
 * Syncs the page-indicator dot and the pager to pages.pageIndex, switching pages without
 * animation.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaPages;

public class PagesRefreshTask implements Runnable {

    public final DelaPages pages;

    @Override
    public void run() {
        pages.pageSelector.setActiveDot(pages.pageIndex);

        pages.pager.setCurrentItem(pages.pageIndex, false);
    }

    public PagesRefreshTask(DelaPages pages) {
        this.pages = pages;
    }
}
