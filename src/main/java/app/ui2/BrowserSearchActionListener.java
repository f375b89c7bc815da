/*
 * Handles the keyboard's search action on the browser's query box by submitting the box's current
 * text through submitQuery; any other editor action returns false so that the default handling
 * still runs.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaBrowser;

public class BrowserSearchActionListener implements TextView.OnEditorActionListener {
    public final DelaBrowser browser;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = browser.queryTextBox.getText().toString();
            // The same fixed flags and 0 are passed on every keyboard search.
            browser.submitQuery(query, true, false, true, 0, false, true);
            handled = true;
        }
        return handled;
    }


    public BrowserSearchActionListener(DelaBrowser browser) {
        this.browser = browser;
    }
}
