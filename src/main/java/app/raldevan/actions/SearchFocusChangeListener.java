/*
 * Clears the search box on every focus change, gained or lost. It shows the keyboard only on
 * gaining focus, once categories are initialised and no transfer progress is visible.
 */
package app.raldevan.actions;

import android.view.View;

import app.util2.ViewUtils;
import com.mirolix.raldevan.RaldeVanSearch;

public class SearchFocusChangeListener implements View.OnFocusChangeListener {
    public final RaldeVanSearch search;

    public SearchFocusChangeListener(final RaldeVanSearch search) {
        this.search = search;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        search.searchBox.setText("");
        if (focused)
            if (search.categoryInited && !search.raldeVan.isTransferProgressVisible()) {
                ViewUtils.showKeyboard(search.searchBox);
            }
    }

}
