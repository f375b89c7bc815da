/*
 * Click handler that calls toggleHomePage on the browser it was built with, whichever view was
 * clicked.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaBrowser;

public class BrowserClickListener implements View.OnClickListener {

    public final DelaBrowser browser;

    public BrowserClickListener(DelaBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {

        browser.toggleHomePage();
    }

}
