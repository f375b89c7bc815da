/*
 * Refreshes the contacts fragment's results: with a non-empty current launcher query it resubmits
 * that query, otherwise it refreshes the fragment for visibility, and in both cases asks the main
 * activity to post a refresh.
 */
package app.ui2;

import android.text.TextUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.LauncherSearch;

public class SearchRunnable
implements
  Runnable 
{
public final ContactsFragment host;
public final DelaMain main;

public SearchRunnable (ContactsFragment host, DelaMain main) 
{
this.host = host;
this.main = main;
}

@Override
public void run ()
{
  // Nothing runs, not even postRefresh, while the fragment has no contacts adapter.
  if (this.host.contactsAdapter != null)
    {
      LauncherSearch ls = LauncherSearch.getInstance ();
      String text = (ls != null) ? ls.getQueryString () : null;
      if ((ls != null) && (TextUtils.isEmpty (text) == false))
        {
          boolean researchOnComplete = true;
          ls.submitQuery (text, researchOnComplete);
        }
      else
        {
          this.host.refreshForVisibility (false);
        }
      this.main.postRefresh ();
    }
}
}
