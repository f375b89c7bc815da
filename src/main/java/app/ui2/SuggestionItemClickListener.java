/*
 * Handles a tap on a suggested item by running a search for the entry at the tapped position and
 * then launching that entry from the home page. The entry is read three times from the same
 * adapter and position.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.browser.LauncherEntity;
import app.browser.EntityActions;
import app.browser.HomeScreenManager;
import app.ui.SearchAppAdapter;
import app.util2.ViewUtils;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSuggestionView;
import com.mirolix.modules.PreSearchView;

import app.data.ColumnValues;
import app.types.EntityTypes;

/**
 * Listener class that will be invoked when the user selects one of the
 * autosuggested items
 */
public class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	public final DelaSuggestionView view;
	public SuggestionItemClickListener(DelaSuggestionView view) {
		this.view = view;
	}
	/**
	 * Runs a search for the selected item and launches it
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LauncherEntity parentEntry = this.view.appSuggestionAdapter.getItem(position);
		DelaSuggestionView self = this.view;
		String terms;
		LauncherEntity target = self.appSuggestionAdapter.getItem(position);
        // Only entities whose type ordinal is 1 pass their label as search terms; any other entry,
        // or a null one, searches with an empty string.
        if (target != null && EntityTypes.ordinal(target.type) == 1) {
			terms = target.label;
		} else {
			terms = "";
		}
		// The search runs even when the tapped entry is null, with empty terms and a null parent
		// entry.
		self.preSearchView.runSearch(terms,
				3,
				0,
                null,
                null,
                parentEntry);

		SearchAppAdapter adapter = this.view.appSuggestionAdapter;

		LauncherEntity currentEntry = adapter.getItem(position);
		if (null != currentEntry) {
			// Before launching, the keyboard of the adapter's search source is hidden and the
			// source is set active.
			ViewUtils.hideKeyboard(adapter.searchSource.queryTextBox);
			adapter.searchSource.setActive(true);
			DelaMain activity = HomeScreenManager.activity;
			EntityActions.launchItem(activity, currentEntry, currentEntry, null, ColumnValues.PageType.Home);
		}
	}
}
