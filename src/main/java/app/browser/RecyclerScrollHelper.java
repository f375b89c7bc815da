/*
 * Tracks paged loading state for a RecyclerView that also acts as a drag listener, and tells
 * whether more items may load in the current direction. attach must supply the adapter, view and
 * layout manager before canLoadMore or isPastThreshold runs. reverse chooses whether new items are
 * loaded at the end of the list or at its start.
 */
package app.browser;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.TopBarAdapter;
import app.ui2.DragController;

public abstract class RecyclerScrollHelper extends EntityDragListener {
    public boolean loading, finished;
    public TopBarAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public int savedPosition;
    public final boolean reverse;

    /**
     * Example with reverse and 20 items: with atEnd false and the last visible position at 18,
     * more can load; at 19 nothing can. Without reverse, atStart must be false and the first
     * visible position must not be 0. finished blocks both cases.
     */
    public boolean canLoadMore(boolean atEnd, boolean atStart){
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        int itemCount = adapter.getItemCount();
        return !finished && (reverse ? !atEnd && (lastVisiblePos < (itemCount-1)) :
                !atStart && (firstVisiblePos != 0));
    }

    public RecyclerScrollHelper(DragController controller, boolean b) {
        super(controller);
        reverse = b;
    }

    public void attach(TopBarAdapter adapter, RecyclerView view, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.recyclerView = view;
        this.layoutManager = layoutManager;
    }

    /**
     * Starting a load clears finished, so a later page can be asked for again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if(loading)
            finished = false;
    }

    public boolean isPastThreshold(){
        boolean result = false;
        if(adapter != null){
            int itemCount = adapter.getItemCount();
            int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            final int lastVisiblePos = layoutManager.findLastVisibleItemPosition();

            int threshold = savedPosition;

            if(reverse ? (lastVisiblePos) > threshold : (lastVisiblePos) < itemCount) {
                result = true;
            }
        }
        return result;
    }
}
