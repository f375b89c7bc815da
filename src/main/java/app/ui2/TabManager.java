/*
 * Wraps the tab registry from app.ui and exposes operations on its current tab. Each per-tab read
 * or write first checks currentIndex against the registry's tab list before touching an entry.
 * addTab creates a web view laid out like tab 0, adds it to the registry's container and list, and
 * selects it.
 */
package app.ui2;

import android.content.Context;
import android.net.http.SslCertificate;
import android.view.View;
import android.view.ViewGroup;

import app.ui.TabManager.TabEntry;

import com.mirolix.entrypoint.DelaWebView;

import java.util.ArrayList;

public class TabManager
{
public final Context context;
public app.ui.TabManager tabs;

public TabManager (Context context)
{
this.context = context;
this.tabs = new app.ui.TabManager (context);
}

//- Return the created DelaWebView.
public DelaWebView addTab (boolean incognito)
{
app.ui.TabManager registry = this.tabs;
DelaWebView view = null;
  // Returns null without adding anything when the registry has no tab yet, since the new view's
  // layout is copied from tab 0.
  if (registry.tabs.size () >= 1)
    {
      // Lay the new view out like the first tab's view.
      ViewGroup.LayoutParams params = registry.tabs.get (0).webView.getLayoutParams ();
      view = new DelaWebView (registry.context, null, android.R.attr.webViewStyle);
      registry.container.addView (view);
      view.setLayoutParams (params);
      registry.container.invalidate ();
      registry.container.requestLayout ();
      view.bringToFront ();
      view.setVisibility (View.VISIBLE);
      // currentIndex is set to the old size before the add, which is the new tab's index: with two
      // tabs the new one becomes index 2 and is then selected.
      registry.addTab (registry.currentIndex = registry.tabs.size (), view);
      registry.selectTab (registry.currentIndex, incognito);
      // Only normal tabs process a launch intent and open the browser home page when it is
      // collapsed; incognito tabs skip both.
      if (!incognito)
        {
          registry.browser.handleLaunchIntent (null, false);
          if (!BrowserHomePage.expanded)
            {
              registry.browser.toggleHomePage ();
            }
        }
    }
return (view);
}

//- Retrieve the certificate of the currently selected tab.
public SslCertificate getCertificate ()
{
app.ui.TabManager tabManager = this.tabs;
SslCertificate certificate = null;
  // Returns null when there is no registry, the index is past the end of the list, or the entry is
  // null.
  if ((tabManager != null) && (tabManager.currentIndex < tabManager.tabs.size ()))
    {
      TabEntry tab = tabManager.tabs.get (tabManager.currentIndex);
      if (tab != null)
        {
          certificate = tab.certificate;
        }
    }
return (certificate);
}

public int getCurrentIndex ()
{
// Falls back to 0 when no registry exists.
int index = 0;
  if (this.tabs != null)
    {
      index = this.tabs.currentIndex;
    }
return (index);
}
public boolean isHomeShown ()
{
boolean homeShown = false;
app.ui.TabManager tabManager = this.tabs;
int selectedTabIndex = tabManager.currentIndex;
  if (selectedTabIndex < tabManager.tabs.size())
    {
      TabEntry tab = tabManager.tabs.get (selectedTabIndex);
      homeShown = tab != null ? tab.showingHome : false;
    }
return (homeShown);
}
public ArrayList<TabEntry> getTabs ()  {return (this.tabs != null ? this.tabs.tabs : null);}
public void setPinned (boolean pinned)
{
  if ((this.tabs != null) && (this.tabs.currentIndex < this.tabs.tabs.size ()))
    {
      TabEntry entry = this.tabs.tabs.get (this.tabs.currentIndex);
      if (entry != null)
        {
          // The pinned flag is stored in the current entry's failed field.
          entry.failed = pinned;
        }
    }
}
public void setHomeShown (boolean homeShown)
{
app.ui.TabManager tabManager = this.tabs;
int selectedTabIndex = tabManager.currentIndex;
  if (selectedTabIndex < tabManager.tabs.size())
    {
      TabEntry tab = tabManager.tabs.get (selectedTabIndex);
      if (tab != null)
        {
          tab.showingHome = homeShown;
        }
    }
}
public int getTabCount () {return (this.tabs.getTabCount ());}
}
