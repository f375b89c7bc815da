package app.ui2;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ui.HomeTabPagerAdapter;

import com.mirolix.launcher.R;
import com.google.android.material.tabs.TabLayout;

public class TabSelectionListener
implements
  TabLayout.d_2
{
public final BrowserHomePage owner;

public TabSelectionListener (BrowserHomePage toOwn)
{
this.owner = toOwn;
}

@Override
public void a (TabLayout.g_2 tab)
{
int position = tab.d;
this.owner.pagerAdapter.highlightTabTitle (position);
((ViewGroup) this.owner.folderTabs.getChildAt (0))
  .getChildAt (position).setBackground (null);
}
@Override
public void b (TabLayout.g_2 tab)
{
int position = tab.d;
tab.a ();
  // Trigger the view pager to switch pages.
  this.owner.folderPager.setCurrentItem (position);
  // Attach the custom tab views on first selection.
  if (this.owner.tabsAttached == false)
    {
      for (int i = 0; i < this.owner.folderTabs.getTabCount (); i ++)
        {
          TabLayout.g_2 t = this.owner.folderTabs.h (i);
          RelativeLayout tabView = this.owner.pagerAdapter.createTabView (i);
          if (t != null)
            {
              t.e = tabView;
              t.d ();
            }
        }
      this.owner.tabsAttached = true;
    }
  HomeTabPagerAdapter adapter = this.owner.pagerAdapter;
  if (position < adapter.getCount ())
    {
      HomeTabPagerAdapter.TabViewHolder holder = adapter.tabViews.get (position);
      if (holder == null)
        {
          adapter.createTabView (position);
          holder = adapter.tabViews.get (position);
        }
      if (holder != null)
        {
          holder.title.setTextColor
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
public void c (TabLayout.g_2 tab)
{
}
}
