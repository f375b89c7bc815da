/*
 * Click handler for the clear-all-tabs button. It shows the button as pressed, hides every browser
 * overlay, resets all tabs and redraws the tab list.
 */
package app.browser;

import android.view.View;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;
import com.mirolix.modules.BrowserTabbedView;

public class TabClearClickListener implements View.OnClickListener {

    public final BrowserTabbedView tabbedView;

    public TabClearClickListener(final BrowserTabbedView tabbedView) {
        this.tabbedView = tabbedView;
    }

    @Override
    public void onClick(View view) {

        tabbedView.deleteAllButton.setBackgroundResource(R.drawable.dela_browser_tab_command_selected_style);

        tabbedView.deleteAllButton.setImageResource(R.drawable.ic_dela_clear_button);

        DelaBrowser instance = tabbedView.browser;

        instance.hideOverlays(true, true, true, true, true, true);

        // Overlays are hidden before the tabs are reset, and the refresh after the reset shows the
        // new state.
        instance.tabManager.tabs.resetTabs();

        tabbedView.updateTabs(true, instance);
    }
}
