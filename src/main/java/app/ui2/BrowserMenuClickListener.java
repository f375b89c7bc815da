/*
 * Menu click handler: when the browser has a home state, it asks the browser's fullScreenHelper to
 * show its save-bookmark dialog; otherwise nothing happens.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaBrowser;

public class BrowserMenuClickListener implements View.OnClickListener{
    public final DelaBrowser browser;

    public BrowserMenuClickListener(DelaBrowser b2)
    {
        browser = b2;
    }
    @Override
    public void onClick(View v) {

        if (browser.homeState!=null) {
            SaveUrlBookmarkDialog frag = browser.fullScreenHelper;
            if (frag!=null)
                frag.setSaveDialogVisible(true);
        }
    }
}
