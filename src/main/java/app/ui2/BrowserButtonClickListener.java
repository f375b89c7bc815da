/*
 * Maps an integer action code, fixed at construction, to one of the browser's button handlers and
 * passes the clicked view along.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaBrowser;

public final class BrowserButtonClickListener implements View.OnClickListener {
    public final int action;
    public final DelaBrowser browser;

    public BrowserButtonClickListener(DelaBrowser browser, int action) {
        this.browser = browser;
        this.action = action;
    }

    @Override
    public final void onClick(View ignored) {
        // Codes 1 and 2 both go back, and codes 3 and 4 both go forward. Code 0 refreshes, 5 opens
        // tabs and 6 opens URL history. Any other value, including a negative one, opens search
        // history.
        switch (action) {
            case 0:
                browser.refreshButtonClick(ignored);
                break;
            case 1:
                browser.backwardButtonClick(ignored);
                break;
            case 2:
                browser.backwardButtonClick(ignored);
                break;
            case 3:
                browser.forwardButtonClick(ignored);
                break;
            case 4:
                browser.forwardButtonClick(ignored);
                break;
            case 5:
                browser.browserTabButtonClick(ignored);
                break;
            case 6:
                browser.browserUrlHistoryButtonClick(ignored);
                break;
            default:
                browser.browserSearchHistoryButtonClick(ignored);
                break;
        }
    }
}
