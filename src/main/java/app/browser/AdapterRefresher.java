/*
 * Runnable that tells the given view's search history adapter that its data changed, so the list
 * redraws whenever the task runs.
 */
package app.browser;

import com.mirolix.modules.PreSearchView;

public class AdapterRefresher implements Runnable {
  public final PreSearchView view;

  public AdapterRefresher(PreSearchView view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.searchHistoryAdapter.notifyDataSetChanged();
  }
}
