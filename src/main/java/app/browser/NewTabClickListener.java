/*
 * Click handler for the browser's new-tab button. It styles the button as selected, hides every
 * overlay, appends a tab and selects it. It then stretches the window to full size and redraws the
 * tab list.
 */
package app.browser;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;
import com.mirolix.modules.BrowserTabbedView;

public class NewTabClickListener implements View.OnClickListener {

    public final BrowserTabbedView tabbedView;

    public NewTabClickListener(final BrowserTabbedView tabbedView) {
        this.tabbedView = tabbedView;
    }

    @Override
    public void onClick(View view) {

        tabbedView.addNewButton.setBackgroundResource(R.drawable.dela_browser_tab_command_selected_style);

        tabbedView.addNewButton.setImageResource(R.drawable.ic_dela_browser_new_tab_selected);

        DelaBrowser instance = tabbedView.browser;

        ViewGroup parent = (ViewGroup) instance.webView.getParent();

        instance.hideOverlays(true, true, true, true, true, true);

        // Creates the next tab after the existing ones and selects it.
        int index = instance.tabManager.getTabCount();
        // The count is read before adding, so it equals the new tab's index: with 3 tabs the new
        // one is index 3.
        instance.tabManager.addTab(false);

        instance.tabManager.tabs.selectTab(index, false);

        Window w = instance.getWindow();

        // The window can be null when the activity is not attached, in which case resizing is
        // skipped.
        if (w != null) w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);

        // The tab strip is redrawn last, after the new tab exists and is selected.
        tabbedView.updateTabs(true, instance);
    }
}
