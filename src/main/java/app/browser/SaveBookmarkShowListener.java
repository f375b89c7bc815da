/*
 * Click handler that shows the save-bookmark panel of its BrowserBookmarkView and then asks the
 * browser to show its footer.
 */
package app.browser;

import android.view.View;

import com.mirolix.modules.BrowserBookmarkView;

public class SaveBookmarkShowListener implements View.OnClickListener {    
    public final BrowserBookmarkView view;

    @Override
    public void onClick(View v) {
    	view.setSaveBookmarkVisibility(true);
        view.browser.showFooter();
    }

    public SaveBookmarkShowListener(BrowserBookmarkView browsebookmark) {
    	view = browsebookmark;
    }
    
}
