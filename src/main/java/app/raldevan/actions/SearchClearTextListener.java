/*
 * Click handler that empties the search box by setting its text to null and then shows the
 * keyboard on it for new input.
 */
package app.raldevan.actions;

import android.view.View;

import app.util2.ViewUtils;
import com.mirolix.raldevan.RaldeVanSearch;

public class SearchClearTextListener implements View.OnClickListener {

    public final RaldeVanSearch search;

    public SearchClearTextListener(final RaldeVanSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        search.searchBox.setText(null);
        ViewUtils.showKeyboard(search.searchBox);
    }

}
