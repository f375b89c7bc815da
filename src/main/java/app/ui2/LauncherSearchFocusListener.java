/*
 * Focus handler for the search box. Only when it gains focus does it read the trimmed query, reset
 * the search UI, and refresh the search panels if the query it read was empty.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.LauncherSearch;

public class LauncherSearchFocusListener implements View.OnFocusChangeListener {

	public final LauncherSearch search;

	public LauncherSearchFocusListener(LauncherSearch search) {
		this.search = search;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			String queryText = search.queryTextBox.getText().toString().trim();
			LauncherSearch.resetSearchUi(search);
			if (queryText == null || queryText.isEmpty()) {
				LauncherSearch.refreshSearchPanels(search);
			}
		}
	}
}
