package app.browser;

import android.view.View;

import com.mirolix.modules.BrowserBookmarkView;

public class BookmarkSaveClickListener implements View.OnClickListener {
    public final BrowserBookmarkView view;

    @Override
    public void onClick(View v) {
        // Saves first, then hides the panel and refreshes the browser's history panels and home
        // page, which list the saved bookmarks.
        view.saveSelectedBookmarks();
        view.setSaveBookmarkVisibility(false);
        view.getFolderSelectAdapter().refreshBookmarks();
        view.browser.showFooter();
    }

    public BookmarkSaveClickListener(BrowserBookmarkView obj) {
        view = obj;
    }
    
}
