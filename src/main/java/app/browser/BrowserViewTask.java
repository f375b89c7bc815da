package app.browser;

import com.mirolix.modules.DelaBrowserPreSearchView;

/**
 * The browser's counterpart of AdapterRefresher: redraws the history list of the browser's
 * pre-search view.
 */
public class BrowserViewTask implements Runnable {
  /**
   * The view must hold a non-null historyAdapter by the time run executes, or run throws.
   */
  public final DelaBrowserPreSearchView view;

  public BrowserViewTask(DelaBrowserPreSearchView view) {
    this.view = view;
  }

  @Override
  public void run() {
    // Must run on the UI thread, since it notifies an adapter.
    view.historyAdapter.notifyDataSetChanged();
  }
}
