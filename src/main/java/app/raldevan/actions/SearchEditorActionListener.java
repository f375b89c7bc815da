/*
 * Handles the keyboard's search action in the search box. It shows results for the typed text,
 * updates the results label, hides the keyboard and returns true to mark the action consumed.
 */
package app.raldevan.actions;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mirolix.raldevan.RaldeVanSearch;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final RaldeVanSearch search;

    public SearchEditorActionListener(final RaldeVanSearch search) {
        this.search = search;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionType, KeyEvent keyEvent) {
        // Any other IME action returns false, so the text view applies its default handling.
        if (actionType == EditorInfo.IME_ACTION_SEARCH) {
            final String query = search.searchBox.getText().toString();
            search.raldeVan.showSearchResults(query);
            search.setSearchResultsText(query);
            search.hideKeyboard();
            return true;
        } else {
            return false;
        }
    }

}
