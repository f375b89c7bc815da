/*
 * Delayed task that hides the browser footer once the user has been idle long enough, or otherwise
 * asks the browser to schedule another hide.
 */
package app.ui2;

import app.util2.DateUtils;
import com.mirolix.entrypoint.DelaBrowser;

public class BrowserDelayedUpdate implements Runnable {
    public final DelaBrowser browser;

    public BrowserDelayedUpdate(DelaBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void run() {
        browser.footerHideScheduled = false;
        if(!browser.hasVisibleOverlay()) {
            long currentTime = DateUtils.getCurrentTime();
            long diff = currentTime - browser.lastInteractionTime;

            // Example: 3000 ms idle is more than 2900 and hides the footer, while 1000 ms passes
            // 1000 to scheduleFooterHide. Nothing happens while an overlay is visible.
            if (diff > 2900L) {
                browser.hideFooter();
            } else {
                browser.scheduleFooterHide(diff);
            }
        }
    }
}
