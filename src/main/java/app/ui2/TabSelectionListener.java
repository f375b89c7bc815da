/*
 * Keeps the browser home page's folder tabs and pager in step: selecting a tab switches the pager,
 * colours that tab's title and gives its view the enabled background, while unselecting passes the
 * position to highlightTabTitle and clears its background. The owner's tabsAttached flag makes the
 * custom-view pass over all tabs run on the first selection only.
 */
package app.ui2;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.HomeTabPagerAdapter;

import com.mirolix.launcher.R;
import com.google.android.material.tabs.TabLayout;

public class TabSelectionListener
implements
  TabLayout.OnTabSelectedListener
{
public final BrowserHomePage owner;

public TabSelectionListener (BrowserHomePage toOwn)
{
this.owner = toOwn;
}

@Override
public void onTabUnselected (TabLayout.Tab tab)
{
int position = tab.getPosition ();
// The tab layout's first child holds one view per tab, so its child at position is the view whose
// background is cleared after this call.
this.owner.pagerAdapter.highlightTabTitle (position);
((ViewGroup) this.owner.folderTabs.getChildAt (0))
  .getChildAt (position).setBackground (null);
}
@Override
public void onTabSelected (TabLayout.Tab tab)
{
int position = tab.getPosition ();
  // Trigger the view pager to switch pages.
  this.owner.folderPager.setCurrentItem (position);
  // Attach the custom tab views on first selection.
  if (this.owner.tabsAttached == false)
    {
      for (int i = 0; i < this.owner.folderTabs.getTabCount (); i ++)
        {
          TabLayout.Tab t = this.owner.folderTabs.getTabAt (i);
          RelativeLayout tabView = this.owner.pagerAdapter.createTabView (i);
          if (t != null)
            {
              t.setCustomView (tabView);
            }
        }
      this.owner.tabsAttached = true;
    }
  HomeTabPagerAdapter adapter = this.owner.pagerAdapter;
  if (position < adapter.getCount ())
    {
      HomeTabPagerAdapter.TabViewHolder holder = adapter.tabViews.get (position);
      // Tab views are created lazily; a missing holder is built, then read again before its title
      // is coloured.
      if (holder == null)
        {
          adapter.createTabView (position);
          holder = adapter.tabViews.get (position);
        }
      if (holder != null)
        {
          holder.titleView.setTextColor
          (
            adapter.browser.getResources ().getColor
            (
              R.color.dela_browser_home_page_text_color
            )
          );
        }
    }
((ViewGroup) this.owner.folderTabs.getChildAt (0))
  .getChildAt (position).setBackgroundResource
  (
    R.drawable.dela_generic_button_suggestion_background_bhp_enabled
  );
}
@Override
public void onTabReselected (TabLayout.Tab tab)
{
}
}
