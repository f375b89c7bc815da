/*
 * Null text empties the query box, and hideOverlays then gets all six flags true; the search
 * overlay and icon are shown after that call so the hide cannot undo them.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaBrowser;

// Clears the query text and resets the browser views
public class BrowserResetClickListener implements View.OnClickListener {

    public final DelaBrowser browser;

    public BrowserResetClickListener(DelaBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {

        browser.queryTextBox.setText(null);
        browser.hideOverlays(true, true, true, true, true, true);
        browser.showSearchOverlay();
        browser.showSearchIcon();
    }
}
