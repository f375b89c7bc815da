/*
 * Click handler for the search box: it reads the trimmed query before resetting the search UI, and
 * refreshes the search panels only when that query is empty.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.LauncherSearch;

public class LauncherSearchClickListener implements View.OnClickListener {

	public final LauncherSearch search;

	public LauncherSearchClickListener(LauncherSearch search) {
		this.search = search;
	}

	@Override
	public void onClick(View view) {
		String queryText = search.queryTextBox.getText().toString().trim();
		LauncherSearch.resetSearchUi(search);
		if (queryText == null || queryText.isEmpty()) {
			LauncherSearch.refreshSearchPanels(search);
		}
	}
}
