/*
 * Turns swipe gestures over the browser into showing its footer or header, and always returns
 * false.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaBrowser;

import app.browser.SwipeGestureListener;
import app.data.ColumnValues;
import app.ui.BrowserTabAdapter;

public class BrowserNavigationListener extends SwipeGestureListener {
    public final DelaBrowser browser;

    public BrowserNavigationListener(DelaBrowser browser, BrowserTabAdapter.TabViewHolder handleSwipeGesture, boolean ignoredForSwipe) {
        // The tab view holder argument is never used; the superclass receives null in its place.
        super(null, ignoredForSwipe);
        this.browser = browser;
    }

    @Override
    public boolean handleSwipe(ColumnValues.GestureEvent gestureEvent) {
        int ordinal = gestureEvent.ordinal();
        // Ordinal 0 shows the footer. Ordinal 1 shows the header only when it is hidden. Any other
        // ordinal does nothing.
        if (ordinal != 0) {
            if (ordinal == 1 && !browser.isHeaderShown()) {
                browser.showHeader();
            }
        } else {
            browser.showFooter();
        }

        return false;
    }
}
