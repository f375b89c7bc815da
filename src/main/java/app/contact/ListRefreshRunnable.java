/*
 * Refreshes the given ListView through ViewUtils and then tells the adapter its data changed; the
 * activity argument is not kept.
 */
package app.contact;

import android.widget.ListView;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

import app.ui.ContactAttribAdapter;
import app.util2.ViewUtils;

public class ListRefreshRunnable implements Runnable {
    public final ListView listView;
    public final ContactAttribAdapter adapter;

	public ListRefreshRunnable(DelaContactAddEditActivity activity, ListView listView, ContactAttribAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
    }

  @Override
  public void run() {
    ViewUtils.refreshListView(this.listView);
    this.adapter.notifyDataSetChanged();
  }
}
