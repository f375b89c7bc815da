/*
 * Click listener that switches the browser to its search icon and starts suggestions for the
 * trimmed query text.
 */
package app.ui2;

import android.text.TextUtils;
import android.view.View;

import com.mirolix.entrypoint.DelaBrowser;

public class SearchClickListener implements View.OnClickListener {
	public final DelaBrowser browser;
	/**
	 *
	 * @param browser Browser object on which the search can be run
	 */
	public SearchClickListener(DelaBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View v) {
		// Null or empty text leaves the search terms as an empty string.
		String searchTerms = "";
		if (!TextUtils.isEmpty(browser.queryTextBox.getText())) {
			searchTerms = browser.queryTextBox.getText().toString().trim();
		}
        browser.showSearchIcon();
        browser.startSuggestions(searchTerms);
	}
}
