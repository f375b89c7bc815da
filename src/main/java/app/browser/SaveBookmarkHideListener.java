/*
 * Click handler that hides the save-bookmark panel of the BrowserBookmarkView it was constructed
 * with.
 */
package app.browser;

import android.view.View;

import com.mirolix.modules.BrowserBookmarkView;

public class SaveBookmarkHideListener implements View.OnClickListener {    
    public final BrowserBookmarkView view;

    @Override
    public void onClick(View v) {
	view.setSaveBookmarkVisibility(false);
    }

    public SaveBookmarkHideListener(BrowserBookmarkView browsebookmark) {
	view = browsebookmark;
    }
    
}
