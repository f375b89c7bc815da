/*
 * Handles a click on the move action for the most recently shown app widget. It hides the widget
 * and launches its entity through EntityActions on the page the pager currently shows, then logs
 * an analytics event.
 */
package app.ui2;

import android.view.View;

import app.browser.LauncherEntity;
import app.browser.EntityActions;
import app.util2.Analytics;
import com.mirolix.entrypoint.DelaMain;

public class AppWidgetMoveClickListener implements View.OnClickListener {
    public final DelaMain main;

    public AppWidgetMoveClickListener(DelaMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        AppHostItem hostItem = main.lastWidget;
        // Nothing happens when no widget has been shown yet.
        if (hostItem != null) {
            LauncherEntity originalApp = hostItem.entity;
            main.hideWidget(originalApp);
            EntityActions.launchItem(main, originalApp, originalApp, null, main.pages.getCurrentItem());
            Analytics.logEvent("app_widget_view", "app_widget_action", "2");
        }
    }
}
