/*
 * Click handler that hides the all-apps fragment's frequent-apps permission panel, removes its
 * touch listener and makes the launcher's search bar visible again.
 */
package app.ui2;

import android.view.View;
import android.view.View.OnClickListener;

import app.browser.HomeScreenManager;

public class DismissHintClickListener implements OnClickListener
{
  public final AllAppsFragment owner;

  public DismissHintClickListener(AllAppsFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View v)
  {
    HomeScreenManager.activity.setSearchBarVisible(true);
    owner.frequentAppsPermRoot.setVisibility(View.GONE);
    owner.frequentAppsPermRoot.setOnTouchListener(null);
  }
}
