/*
 * Pages the home screen's folder list: each record from DefaultMenuPanel gets a
 * HomeFolderListFragment page and a tab view, cached by index in pages and tabViews. The
 * constructor fills both lists eagerly. getItem replaces a cached fragment when the folder at its
 * index has a different id, while getItemId and getItemPosition key pages by record id so the
 * pager can move or drop fragments when the folder list changes. Both lists may hold null slots,
 * and since nothing shrinks them they can be longer than getCount after records are removed.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.ui2.HomeFolderListFragment;

public class HomeTabPagerAdapter extends FragmentPagerAdapter {
    public static final int FIRST_INDEX;
    public DelaBrowser browser;
    public final DefaultMenuPanel homeItems;
    /**
     * Cached fragments by page index; slots may be null until getItem fills them.
     */
    public ArrayList<HomeFolderListFragment> pages;
    /**
     * Tab holders by page index, padded with null until createTabView builds one.
     */
    public ArrayList<TabViewHolder> tabViews;

    static {
        FIRST_INDEX = 0;
    }

    public class TabViewHolder {
        public final RelativeLayout layout;
        public final TextView titleView;
        public final ImageView iconView;

        public TabViewHolder() {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(HomeTabPagerAdapter.this.browser).inflate(R.layout.item_dela_browser_home_page_tab, null);
            this.layout = (RelativeLayout) view.findViewById(R.id.dela_browser_home_page_item_tab_cntr);
            this.titleView = (TextView) view.findViewById(R.id.dela_browser_home_page_item_tab_text);
            this.iconView = (ImageView) view.findViewById(R.id.dela_browser_home_page_item_tab_icon);
        }
    }

    public HomeTabPagerAdapter(FragmentManager parent, DelaBrowser browser2, DefaultMenuPanel home) {
        // Behavior flag 1 keeps only the current page resumed.
        super(parent, 1);
        int numberOfItems = home.getCount();
        this.browser = browser2;
        this.homeItems = home;
        this.pages = new ArrayList();
        this.tabViews = new ArrayList();
        // Pads both lists to the item count so getItem and createTabView can replace slots by
        // index.
        ensureTabCapacity(numberOfItems);
        for (int i = 0; i < numberOfItems; i++) {
            getItem(i);
            createTabView(i);
        }
    }

    @Override
    public int getCount() {
        return this.homeItems.getCount();
    }

    @Override
    public Fragment getItem(int listIndex) {
        HomeFolderListFragment fragment = null;
        // A cached fragment of the folder at listIndex is returned unchanged. A new one is built
        // for an empty slot, or for a slot whose fragment shows another folder after homeItems
        // changed.
        if (listIndex < this.pages.size()) {
            fragment = (HomeFolderListFragment) this.pages.get(listIndex);
        }
        if (fragment == null || fragment.folderData.id != ((ShortcutRecord) this.homeItems.getItem(listIndex)).id) {
            fragment = new HomeFolderListFragment();
            ShortcutRecord homeData = (ShortcutRecord) this.homeItems.getItem(listIndex);
            fragment.browser = this.browser;
            fragment.folderData = homeData;
            // Runs only if the fragment already has an adapter; that adapter is pointed at the new
            // folder as its root and reloaded.
            if (fragment.browserAdapter != null) {
                fragment.browserAdapter.rootItem = homeData;
                fragment.browserAdapter.rootMode = true;
                fragment.browserAdapter.reloadItems();
                fragment.browserAdapter.notifyDataSetChanged();
                fragment.browserAdapter.notifyDataSetChanged();
                fragment.browserAdapter.setBrowser(true, this.browser);
            }
            if (listIndex < this.pages.size()) {
                this.pages.remove(listIndex);
                this.pages.add(listIndex, fragment);
            } else {
                // Index beyond the end: with size 2 and listIndex 4, nulls go in at 2 and 3, then
                // the fragment at 4.
                int i = this.pages.size();
                while (i < listIndex) {
                    this.pages.add(i, null);
                    i++;
                }
                this.pages.add(fragment);
            }
        }
        return fragment;
    }

    /** Keys each page's fragment by its folder record, so a folder added before it gets a fragment of its own. */
    @Override
    public long getItemId(int position) {
        return ((ShortcutRecord) this.homeItems.getItem(position)).id;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the folder's current index so the pager keeps the fragment there, or
        // POSITION_NONE when its folder is gone or unset, which makes the pager remove it.
        ShortcutRecord folder = ((HomeFolderListFragment) object).folderData;
        for (int i = 0; i < getCount(); i++) {
            if (folder != null && ((ShortcutRecord) this.homeItems.getItem(i)).id == folder.id) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    /** After reset() the manager hands back the fragment it still holds for a folder: keep it in pages too. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (position < this.pages.size()) {
            this.pages.set(position, (HomeFolderListFragment) fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int appIndex) {
        // Indices past the folder list give an empty title.
        return appIndex < this.homeItems.getCount() ? ((ShortcutRecord) this.homeItems.getItem(appIndex)).title : "";
    }

    public HomeFolderListFragment getPage(int index) {
        // Null past the cached range or for a slot never filled.
        return index < this.pages.size() ? (HomeFolderListFragment) this.pages.get(index) : null;
    }

    public RelativeLayout createTabView(int position) {
        // Builds the holder for a slot on first use and otherwise refreshes the existing one's
        // title and folder icon, returning its layout; null past the item count.
        if (position >= getCount()) {
            return null;
        }
        RelativeLayout viewItem;
        if (this.tabViews.size() < getCount()) {
            ensureTabCapacity(getCount());
        }
        String title = ((ShortcutRecord) this.homeItems.getItem(position)).title;
        if (this.tabViews.get(position) == null) {
            TabViewHolder holder = new TabViewHolder();
            holder.titleView.setText(title);
            holder.iconView.setImageResource(R.drawable.dela_generic_folder_icon_default_color);
            // Remove then add at the same index replaces the null slot in place.
            this.tabViews.remove(position);
            this.tabViews.add(position, holder);
            viewItem = holder.layout;
        } else {
            TabViewHolder holder2 = (TabViewHolder) this.tabViews.get(position);
            viewItem = holder2.layout;
            holder2.titleView.setText(title);
            holder2.iconView.setImageResource(R.drawable.dela_generic_folder_icon_default_color);
        }
        return viewItem;
    }

    public void setTabDimmed(int position, boolean dimmed) {
        if (position < getCount()) {
            ListView pageList = ((HomeFolderListFragment) this.pages.get(position)).listView;
            if (pageList != null) {
                // Dimmed pages draw their list at 20% opacity.
                pageList.setAlpha(dimmed ? 0.2f : 1.0f);
            }
        }
    }

    public void highlightTabTitle(int position) {
        if (position < getCount()) {
            TabViewHolder selectedPage = (TabViewHolder) this.tabViews.get(position);
            // Sets this tab's title to the home page text color; no other tab is reset here.
            selectedPage.titleView.setTextColor(this.browser.getResources().getColor(R.color.dela_browser_home_page_text_color));
        }
    }

    public void ensureTabCapacity(int tabCount) {
        // Grows tabViews to tabCount and then pages, but only when tabViews was short: with
        // tabViews at 2, pages at 3 and tabCount 5, tabViews gets three nulls and pages two.
        int n = this.tabViews.size();
        if (n < tabCount) {
            while (n < tabCount) {
                this.tabViews.add(null);
                n++;
            }
            n = this.pages.size();
            while (n < tabCount) {
                this.pages.add(null);
                n++;
            }
        }
    }
}
