/*
 * Reacts to each edit of the search box; only afterTextChanged does work, and the other two
 * callbacks are empty. After a change, it builds a new query thread from the trimmed text when one
 * already exists. It then interrupts and drops any running search thread. When a suggestion view
 * exists, it resets the search UI, swaps the abort and search buttons by whether the query is
 * empty, and hands the query to submitQuery and then runSearch.
 */
package com.mirolix.entrypoint;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

public class SearchTextWatcher implements TextWatcher {
    public final LauncherSearch launcherSearch;

    public SearchTextWatcher(LauncherSearch launcherSearch) {
        this.launcherSearch = launcherSearch;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (launcherSearch.queryThread != null) {
            launcherSearch.queryThread.interrupt();
            // A null Editable is treated as an empty query, so the new thread never gets a null
            // string.
            String queryCandidate = (s != null) ? s.toString().trim() : "";
            launcherSearch.queryThread = new LauncherSearch.SearchQueryThread(queryCandidate);
        }

        if (launcherSearch.searchThread != null) {
            launcherSearch.searchThread.interrupt();
            // Nulling the field after interrupting leaves no stale reference behind, so the next
            // edit does not interrupt the same thread again.
            launcherSearch.searchThread = null;
        }

        DelaSuggestionView suggestionView = LauncherSearch.getSuggestionsView();
        RelativeLayout preSearchLayout = LauncherSearch.preSearchViewOf(launcherSearch);
        if (suggestionView != null) {
            suggestionView.refresh();
            LauncherSearch.resetSearchUi(launcherSearch);
            String query = (s == null) ? "" : s.toString().trim();
            // Trimming first means whitespace-only input such as "   " counts as empty and shows
            // the search button, not the abort button.
            if (!TextUtils.isEmpty(query)) {
                launcherSearch.abortButton.setVisibility(View.VISIBLE);
                launcherSearch.searchButton.setVisibility(View.INVISIBLE);
                if (preSearchLayout != null) {
                    preSearchLayout.setVisibility(View.GONE);
                }
                suggestionView.show();
            } else {
                launcherSearch.abortButton.setVisibility(View.INVISIBLE);
                launcherSearch.searchButton.setVisibility(View.VISIBLE);
                if (preSearchLayout != null && query.isEmpty()) {
                    LauncherSearch.refreshSearchPanels(launcherSearch);
                }
            }
            // This runs for both branches, so clearing the box also submits and searches the empty
            // string.
            launcherSearch.submitQuery(query, false);
            LauncherSearch.runSearch(launcherSearch, query);
        }
    }
}
