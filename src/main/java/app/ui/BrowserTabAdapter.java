/*
 * Shows the browser's open tabs as RecyclerView rows, each with an icon and a title taken from the
 * adapter's tabs list. Each row's TabViewHolder wires an icon tap to switching the browser to that
 * tab, a gesture detector on the icon, and a close button. Closing plays a slide-out animation,
 * then after 500 ms removes the tab from the browser's tab manager, renumbers the tabs after it,
 * picks a new active tab when needed and asks the tabbed view to redraw. The browser field must be
 * set before any row is created, because each holder builds its gesture detector with it as the
 * context.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class BrowserTabAdapter extends RecyclerView.Adapter
{
    public final Context context;
    public final LayoutInflater inflater;

    /**
     * Loaded lazily by the first close and then shared by every row's close animation.
     */
    public Animation slideOutAnimation;

    /**
     * Rows are bound by index into this list, and getItemCount reports 0 while it is null.
     */
    public ArrayList<TabItem> tabs;

    public int lastX;
    public int lastY;

    /**
     * Row clicks cast this to the browser class, so it must be the browser object itself for the
     * cast to succeed.
     */
    public BrowserTabCallback listener;
    public DelaBrowser browser;
    public int imageWidth;
    public int imageHeight;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        TabViewHolder tabHolder =  (TabViewHolder) holder;
        // A position past the end of tabs blanks the row instead of throwing.
        if (position < this.tabs.size())
        {
            TabItem item = this.tabs.get(position);

            tabHolder.iconView.setImageDrawable(item.icon);
            tabHolder.iconView.setBackgroundResource(R.drawable.dela_browser_tab_bottom_curved_suggestion_color);

            tabHolder.titleView.setText(item.title);
            // Stored so a later close knows which tab manager entry to remove.
            tabHolder.position = position;
        }
        else
        {
            tabHolder.iconView.setImageDrawable(null);
            tabHolder.titleView.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View contentView = this.inflater.inflate(R.layout.item_dela_browser_tab, parent, false);
        return new TabViewHolder(contentView);
    }

    @Override
    public int getItemCount()
    {
        if (this.tabs == null)
        {
            return 0;
        }

        return this.tabs.size();
    }

    public BrowserTabAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public static class TabItem
    {
        public BitmapDrawable icon;
        public String title;
    }

    public interface BrowserTabCallback
    {
    }

    public class TabViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        public int position;

        public final View rootView;
        public final TextView titleView;
        public final TextView closeButton;
        public final ImageView iconView;

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // Uses the adapter position at click time, not the stored position field.
                int currentPosition = getAdapterPosition();
                DelaBrowser browser = (DelaBrowser) listener;

                browser.hideOverlays(true, true, true,
                        true, true, true);
                browser.switchToTab(currentPosition, false);
                browser.resetSearchBox();
            }
        }

        public TabViewHolder(View rootView)
        {
            super(rootView);

            this.position = 0;

            this.rootView = rootView
                    .findViewById(R.id.dela_browser_tab_item_root_cntr);
            this.titleView = rootView
                    .findViewById(R.id.dela_browser_tab_item_title);
            this.closeButton = rootView
                    .findViewById(R.id.dela_browser_tab_delete_item_cntr);
            this.iconView = rootView
                    .findViewById(R.id.dela_browser_tab_item_image);

            ImageView deleteIcon = rootView
                    .findViewById(R.id.dela_browser_tab_delete_item);

            this.closeButton.setOnClickListener(new ActionClickListener(this));

            ServiceRequestCallback swipeListener = new ServiceRequestCallback(TabViewHolder.this, TabViewHolder.this, true);
            // The detector takes the adapter's browser as its context, so browser must already be
            // non-null when this holder is built.
            final GestureDetector gestureDetector = new GestureDetector(BrowserTabAdapter.this.browser, swipeListener);

            // Touches on the icon go through the gesture detector, while plain taps reach onClick.
            this.iconView.setOnTouchListener(new GestureTouchListener(TabViewHolder.this, gestureDetector));
            this.iconView.setOnClickListener(this);
        }

        public void closeWithAnimation()
        {
            if (slideOutAnimation == null)
            {
                slideOutAnimation = AnimationUtils
                        .loadAnimation(context,
                                R.anim.dela_browser_tab_slide_up_and_out);
            }

            // The row is hidden at once, but the tab is only removed 500 ms later; the row is made
            // visible again at the end so the reused view is not left hidden.
            rootView.startAnimation(slideOutAnimation);
            rootView.setVisibility(View.GONE);

            rootView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // position is read when the runnable runs, so it is whatever index this holder
                    // holds after the delay.
                    int pos = position;
                    DelaBrowser activity = outerAdapter().browser;

                    TabManager manager = activity
                            .tabManager
                            .tabs;

                    // Computed before anything changes, so it records whether the tab being closed
                    // was the active one.
                    boolean isActive = (manager.currentIndex == pos);

                    if (pos < manager.tabs.size())
                    {
                        TabManager.TabEntry tab = manager.tabs.get(pos);
                        // Closing the only tab resets the manager instead of removing its entry.
                        if (manager.tabs.size() == 1 &&
                                (pos == 0))
                        {
                            manager.resetTabs();
                        }
                        else
                        {
                            // The flag is held true only while the WebView is hidden and taken out
                            // of the container.
                            manager.browser.suppressSslUpdate = true;
                            tab.webView.setVisibility(View.INVISIBLE);
                            manager.container.removeView(tab.webView);
                            manager.browser.suppressSslUpdate = false;

                            tab.release();

                            // Entries after the closed one shift down by one, in both the entry
                            // and its saved state; closing index 1 of four tabs turns indices 2
                            // and 3 into 1 and 2.
                            for (int j = pos + 1; j < manager.tabs.size(); j++)
                            {
                                TabManager.TabEntry newEntry = manager.tabs
                                        .get(j);
                                int newIndex = j - 1;

                                newEntry.tabIndex = newIndex;
                                if (newEntry.tabState != null)
                                {
                                    newEntry.tabState.tabIndex = newIndex;
                                }
                            }

                            // Done before removal; if the closed tab was the active one,
                            // currentIndex is left unchanged and still points at the same slot.
                            if (manager.currentIndex > pos)
                            {
                                manager.currentIndex -= 1;
                            }

                            manager.tabs.remove(pos);
                            if (isActive)
                            {
                                // The tab that slid into the closed slot becomes active; closing
                                // index 2 of three tabs leaves two, so the target clamps to 1.
                                int target = pos;
                                if (target >= manager.tabs.size())
                                {
                                    target = manager.tabs.size() - 1;
                                }

                                manager.browser.switchToTab(target, false);
                            }
                        }
                    }

                    // Redraws the tab list even when pos was out of range and nothing was removed.
                    activity.tabbedView.updateTabs(true, activity);

                    rootView.setVisibility(View.VISIBLE);
                }
            }, 500);
        }

        final BrowserTabAdapter outerAdapter() { return BrowserTabAdapter.this; }
    }
}
