package app.browser;

import android.view.View;

import com.mirolix.modules.BrowserBookmarkView;

public class BookmarkSaveClickListener implements View.OnClickListener {
    public final BrowserBookmarkView view;

    @Override
    public void onClick(View v) {
        // Saves first, then hides the panel and refreshes the browser with the current page title
        // and URL.
        view.saveBookmark();
        view.setSaveBookmarkVisibility(false);
        view.launcher.refreshBrowser(false, view.pageTitle, view.pageUrl, false, false, false);
        view.launcher.notifyInteraction();
    }

    public BookmarkSaveClickListener(BrowserBookmarkView obj) {
        view = obj;
    }
    
}
