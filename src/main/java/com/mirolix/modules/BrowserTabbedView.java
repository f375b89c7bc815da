/*
 * Shows open browser tabs as a horizontal strip of thumbnails with new-tab and clear-all buttons.
 * The constructor inflates the layout into this view, binds a horizontal RecyclerView to a
 * BrowserTabAdapter, and hands this view to the two click listeners. updateTabs stores the
 * DelaBrowser on both the view and the adapter and, when asked, rebuilds the adapter's list by
 * rendering each TabManager entry into a scaled bitmap. getCurrentTabIndex and setCurrentTabIndex
 * read and move the strip's scroll position, so they only make sense after the adapter has been
 * filled.
 */
package com.mirolix.modules;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.BookmarkItem;
import app.browser.NewTabClickListener;
import app.browser.TabClearClickListener;
import app.ui.BrowserTabAdapter;
import app.ui.TabManager;
import app.ui2.BrowserHomePage;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class BrowserTabbedView extends RelativeLayout {

    public RecyclerView tabList;
    public ImageView addNewButton, deleteAllButton;
    public RelativeLayout addNewContainer, deleteAllContainer;
    public BrowserTabAdapter tabAdapter;
    public LinearLayoutManager layoutManager;

    public DelaBrowser browser;

    public BrowserTabbedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter is created first so it can be attached as soon as the RecyclerView is found
        // in the inflated layout.
        tabAdapter = new BrowserTabAdapter(getContext());

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children here, which is why
        // the findViewById calls below can find them.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_dela_browser_tabbed_carousal, this);

        tabList = (RecyclerView) findViewById(R.id.browser_tab_scroll_list);
        deleteAllButton = (ImageView) findViewById(R.id.browser_tab_delete_all);
        addNewButton = (ImageView) findViewById(R.id.browser_tab_add_new);

        deleteAllContainer = (RelativeLayout) findViewById(R.id.browser_tab_delete_all_container);
        addNewContainer = (RelativeLayout) findViewById(R.id.browser_tab_add_new_container);

        // Horizontal and not reversed, so adapter position 0 sits at the start edge.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        tabList.setLayoutManager(layoutManager);
        tabList.setAdapter(tabAdapter);

        // Listeners go on the containers rather than the icons, so the whole container area takes
        // the tap; both listeners receive this view and can reach its public fields.
        deleteAllContainer.setOnClickListener(new TabClearClickListener(this));
        addNewContainer.setOnClickListener(new NewTabClickListener(this));
    }

    /**
     * With recheckTabs false, only the browser reference is updated and the current list is
     * redrawn, and no thumbnails are rendered; the button images and backgrounds are reapplied on
     * every call.
     */
    public void updateTabs(boolean recheckTabs, DelaBrowser browser){
        this.browser = browser;
        BrowserTabAdapter adapter = this.tabAdapter;
        adapter.browser = browser;

        if (recheckTabs){
            // A zero in either size means the sizes have not been loaded yet; getDimension returns
            // pixels as a float and the cast truncates, e.g. 120.6 becomes 120.
            if (adapter.imageWidth == 0 || adapter.imageHeight == 0) {
                adapter.imageWidth = (int) adapter.context.getResources().getDimension(R.dimen.dela_browser_tab_image_width);
                adapter.imageHeight = (int) adapter.context.getResources().getDimension(R.dimen.dela_browser_tab_image_height);
            }
            DelaBrowser tabBrowser = adapter.browser;
            int thumbWidth = adapter.imageWidth;
            int thumbHeight = adapter.imageHeight;

            // Build a scaled thumbnail for every open tab.
            ArrayList<BrowserTabAdapter.TabItem> previews = new ArrayList<>();
            ArrayList<TabManager.TabEntry> tabs = tabBrowser.tabManager.getTabs();
            for (int i = 0; i < tabs.size(); i++) {
                WebView webView = tabs.get(i).webView;
                ArrayList<BookmarkItem> history = tabs.get(i).history;
                boolean isHomePage = tabs.get(i).showingHome;
                BrowserTabAdapter.TabItem preview = new BrowserTabAdapter.TabItem();
                preview.icon = null;
                // The title is the first history entry's url, or "about:blank" when the history is
                // empty.
                preview.title = history.size() > 0 ? history.get(0).url : "about:blank";
                if (isHomePage) {
                    // The home page is captured from its drawing cache.
                    BrowserHomePage homePage = tabBrowser.homeState;
                    // The home page is read through its drawing cache, which is built, scaled to
                    // the thumbnail size and then switched off again.
                    homePage.rootLayout.setDrawingCacheEnabled(true);
                    homePage.rootLayout.buildDrawingCache();
                    Bitmap bitmap = Bitmap.createScaledBitmap(homePage.rootLayout.getDrawingCache(), thumbWidth, thumbHeight, true);
                    BitmapDrawable drawable = new BitmapDrawable(homePage.browser.getResources(), bitmap);
                    homePage.rootLayout.setDrawingCacheEnabled(false);
                    preview.icon = drawable;
                } else {
                    int width = webView.getWidth();
                    int height = webView.getHeight();
                    // A WebView that has not been laid out reports zero size, so the full display
                    // is used instead; a 1080x2340 display gives a 1080x2340 ARGB_8888 bitmap of
                    // about 10 MB before scaling.
                    if (height <= 0 || width <= 0) {
                        width = Resources.getSystem().getDisplayMetrics().widthPixels;
                        height = Resources.getSystem().getDisplayMetrics().heightPixels;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    webView.draw(new Canvas(bitmap));
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
                    preview.icon = new BitmapDrawable(tabBrowser.appContext.getResources(), scaledBitmap);
                }
                previews.add(preview);
            }
            // The whole list is replaced, and the browser becomes the adapter's listener.
            adapter.tabs = previews;
            adapter.listener = adapter.browser;
        }
        // This runs whether or not the tabs were rebuilt, so the adapter always rebinds its rows.
        adapter.notifyDataSetChanged();

        addNewButton.setImageResource(R.drawable.ic_dela_browser_create_new_tab);
        addNewButton.setBackgroundResource(R.drawable.dela_browser_tab_command_style);

        deleteAllButton.setImageResource(R.drawable.ic_dela_browser_delete_all_button);
        deleteAllButton.setBackgroundResource(R.drawable.dela_browser_tab_command_style);
    }

    /**
     * Returns the position of the first fully visible tab. When neither end has a fully visible
     * item, both calls return -1 and the first partly visible position is used instead; -1 is
     * clamped to 0, so an empty strip gives 0.
     */
    public int getCurrentTabIndex() {
        int item = layoutManager != null ? 0 : 0;
        if (layoutManager != null) {
            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            if (firstPosition < 0 && lastPosition < 0) {
                int flatIndex = layoutManager.findFirstVisibleItemPosition();
                item = Math.max(flatIndex, 0);
            } else {
                item = Math.max(firstPosition, 0);
            }
        }
        return item;
    }

    public void setCurrentTabIndex(int index) {
        int newIndex = 0;
        if (tabAdapter != null) {
            ArrayList<BrowserTabAdapter.TabItem> tabs = tabAdapter.tabs;
            // An index at or past the tab count, or any index when the list is null, becomes 0;
            // index 5 with 3 tabs scrolls to 0.
            newIndex = index < (tabs != null ? tabs.size() : 0) ? index : 0;
        }
        tabList.scrollToPosition(newIndex);
    }
}
