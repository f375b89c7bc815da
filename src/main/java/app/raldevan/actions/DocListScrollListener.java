/*
 * Hides the activity's action layout as soon as the user starts scrolling the doc list, by finger
 * or by fling. Going idle changes nothing, and the per-frame onScroll callback is left empty.
 */
package app.raldevan.actions;

import android.widget.AbsListView;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanDocList;

public class DocListScrollListener implements AbsListView.OnScrollListener {

    public final RaldeVanDocList docList;
    public DocListScrollListener(RaldeVanDocList raldeVanDocList, RaldeVanDocList docList) {
        this.docList = docList;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
                scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            RaldeVan raldeVan = docList.getRaldeVanActivity();
            // getRaldeVanActivity may return null, in which case the scroll goes on without hiding
            // anything.
            if (raldeVan != null) {
                raldeVan.hideActionLayout();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
