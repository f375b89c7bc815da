/*
 * Click handler that hides the search keyboard when a search box exists, then resets the Wi-Fi
 * scan and stops the transfer on the shared screen.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanSearch;

public class SearchCloseClickListener implements View.OnClickListener {
    public final RaldeVan share;

    public SearchCloseClickListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View v) {
        final RaldeVanSearch searchBox = share.searchBox;
        if (searchBox != null)
            searchBox.hideKeyboard();
        share.resetWifiScan();
        share.stopTransfer();
    }

}
