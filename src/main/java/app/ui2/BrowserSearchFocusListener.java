/*
 * Reacts to focus changes on the browser's query box. Every change first shows the clear button
 * and hides the search and refresh buttons. Unless suppressSslUpdate is set, gaining focus shows
 * the search icon and either starts suggestions or leaves new-bookmark mode. An about: URL in the
 * box is then cleared and the tab pinned. Losing focus on a failed current tab hides the overlays
 * and fills an empty box with about:blank.
 */
package app.ui2;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.browser.HomeUtils;
import app.ui.TabManager;
import com.mirolix.entrypoint.DelaBrowser;

public class BrowserSearchFocusListener implements View.OnFocusChangeListener {

    public final DelaBrowser browser;

    public BrowserSearchFocusListener(DelaBrowser b)
    {
        browser = b;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // These three visibility changes come before the suppressSslUpdate check, so they apply
        // even when the rest is skipped.
        browser.clearButton.setVisibility(View.VISIBLE);
        browser.searchButton.setVisibility(View.INVISIBLE);
        browser.refreshButton.setVisibility(View.INVISIBLE);
        if (!browser.suppressSslUpdate) {
            if (hasFocus)
            {


                browser.showSearchIcon();

                // With the home page collapsed, suggestions start with a null argument; expanded,
                // only the home state's new-bookmark mode is switched off.
                if (!BrowserHomePage.expanded)
                    browser.startSuggestions(null);
                else
                {
                    if (browser.homeState!=null)
                        browser.homeState.setNewBookmarkMode(false);
                }
                String url = "";
                if (!TextUtils.isEmpty(browser.queryTextBox.getText()))
                    url = browser.queryTextBox.getText().toString().trim();
                // Empty text stays "" here; for any text that HomeUtils.isAboutUrl accepts, the
                // box is emptied after suggestions start.
                if (HomeUtils.isAboutUrl(url)) {
                    browser.startSuggestions(null);
                    browser.tabManager.setPinned(true);
                    browser.queryTextBox.setText(null);
                }
            }
            else
            {
                TabManager manager = browser.tabManager.tabs;
                boolean failed = false;
                // The index check keeps the lookup inside the tab list; a null manager or entry
                // leaves failed false, so nothing below runs.
                if (manager!=null&&manager.currentIndex<manager.tabs.size())
                {
                    TabManager.TabEntry e = manager.tabs.get(manager.currentIndex);
                    if (e!=null)
                        failed = e.failed;
                }

                if (failed)
                {
                    // a failed tab with an empty search box shows about:blank
                    browser.hideOverlays(true, true, true,true,true,true);
                    EditText t5 = browser.queryTextBox;
                    if (t5!=null)
                    {
                        String text = t5.getText().toString();
                        if (TextUtils.isEmpty(text))
                            t5.setText("about:blank");
                    }
                }
            }
        }

    }
}
