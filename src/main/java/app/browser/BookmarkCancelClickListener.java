package app.browser;

import android.view.View;

import com.mirolix.modules.BrowserBookmarkView;

/**
 * Close button of a history panel: drops the selection and hides the URL and search history
 * panels, resetting their footer buttons.
 */
public class BookmarkCancelClickListener implements View.OnClickListener {
    public final BrowserBookmarkView bookmarkView;

    public BookmarkCancelClickListener(BrowserBookmarkView bookmarkView) {
        this.bookmarkView = bookmarkView;
    }

    @Override
    public void onClick(View v) {
        // The selection is dropped even when no browser is attached; only hiding the panels needs
        // the browser.
        bookmarkView.clearSelection();
        if (bookmarkView.browser != null) {
            bookmarkView.browser.hideOverlays(false, true, true, false, false, false);
        }
    }
}
