/*
 * Handles the IME search action of the query box. Empty text shows the pre-search view and
 * refreshes the search panels; other text is submitted and the keyboard hidden. Any other action
 * returns false, so default editor handling still runs.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util2.ViewUtils;
import com.mirolix.entrypoint.LauncherSearch;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final LauncherSearch search;

    public SearchEditorActionListener(LauncherSearch search) {
        this.search = search;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String qs = search.queryTextBox.getText().toString();
            if (qs==null || qs.isEmpty()) {
                View vc = LauncherSearch.preSearchViewOf(search);
                vc.setVisibility(View.VISIBLE);
                LauncherSearch.refreshSearchPanels(search);
            } else {
                search.submitQuery(qs, true);
                ViewUtils.hideKeyboard(search.queryTextBox);
            }
            // The search action is always consumed, whether the text was empty or not.
            handled = true;
        }
        return handled;
    }
}
