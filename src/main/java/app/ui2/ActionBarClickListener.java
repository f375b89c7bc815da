package app.ui2;

import android.view.View;

import app.browser.HomeScreenManager;
import app.util2.ViewUtils;

import com.mirolix.entrypoint.DelaMain;

/**
 * Click handler that hides the keyboard of the entity list controller
 * and resets the launcher views.
 */
public class ActionBarClickListener implements View.OnClickListener {
    public final EntityListController host;

    /**
     * Constructor for the ActionBar click Listener
     * @param controller The EntityListController object on which this click handler applies
     */
    public ActionBarClickListener(EntityListController controller) {
        this.host = controller;
    }

    /**
     * The keyboard is hidden before the edit state is cleared, while the search box still has
     * focus.
     */
    @Override
    public void onClick(View v) {
        // Get the activity from the launcher
        DelaMain activity = HomeScreenManager.activity;
        // HomeScreenManager.activity is used without a null check, so a click with no launcher
        // activity set throws.
        ViewUtils.hideKeyboard(host.searchBox);
        // Clear the edit state
        activity.exitSelectionModes();
        // Refresh the views
        activity.refreshPages();
    }
}
