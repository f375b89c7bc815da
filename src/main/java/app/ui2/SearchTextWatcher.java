/*
 * Text watcher that, after every change to the search field, updates an EntityListController's
 * query, restarts its search and swaps the search and clear buttons.
 */
package app.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher implements TextWatcher {
    public final EntityListController owner;

    public SearchTextWatcher(EntityListController owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text clears the query, searches with null and shows the search button. Any other
        // text is trimmed to become the query and shows the clear button, so whitespace-only text
        // gives an empty query.
        if (TextUtils.isEmpty(s)) {
            owner.query = null;
            owner.adapter.startSearch(null);
            //show search button
            owner.clearButton.setVisibility(View.INVISIBLE);
            owner.searchButton.setVisibility(View.VISIBLE);
        } else {
            String query = s.toString().trim();
            owner.query = query;
            owner.adapter.startSearch(query);
            //show clear button
            owner.clearButton.setVisibility(View.VISIBLE);
            owner.searchButton.setVisibility(View.INVISIBLE);
        }
    }
}
