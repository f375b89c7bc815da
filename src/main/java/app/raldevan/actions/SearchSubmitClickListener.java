/*
 * Click handler that shows search results for the current search box text; unlike the
 * editor-action path, it neither updates the results label nor hides the keyboard.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVanSearch;

public class SearchSubmitClickListener implements View.OnClickListener {
    public final RaldeVanSearch search;

    public SearchSubmitClickListener(final RaldeVanSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        final String query = search.searchBox.getText().toString();
        search.raldeVan.showSearchResults(query);
    }

}
