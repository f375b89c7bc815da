/*
 * Click handler that hides the search keyboard when a search box exists and then starts a Wi-Fi
 * scan on the shared screen, where the close handler resets the scan.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanSearch;

public class SearchDismissClickListener implements View.OnClickListener {
    public final RaldeVan share;

    public SearchDismissClickListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View v) {
        final RaldeVanSearch searchBox = share.searchBox;
        if (searchBox != null)
            searchBox.hideKeyboard();
        share.startWifiScan();
    }

}
