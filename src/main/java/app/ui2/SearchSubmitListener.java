/*
 * Submit button handler: a non-empty query is submitted untrimmed with the flag set to true, and
 * the keyboard is hidden; an empty box does nothing.
 */
package app.ui2;

import android.view.View;

import app.util2.ViewUtils;
import com.mirolix.entrypoint.LauncherSearch;

public class SearchSubmitListener implements View.OnClickListener {

	public final LauncherSearch search;

	public SearchSubmitListener(LauncherSearch search) {
		this.search = search;
	}

	@Override
	public void onClick(View v) {
		String query = search.queryTextBox.getText().toString();
		if (query != null && !query.isEmpty()) {
			search.submitQuery(query, true);
			ViewUtils.hideKeyboard(search.queryTextBox);
		}
	}
}
