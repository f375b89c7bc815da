/*
 * Handles a click on the action for the most recently shown app widget. It hides that widget's
 * entity and logs an analytics event. It then removes the host item through the widget picker or,
 * when there is no picker, directly from the main view.
 */
package app.ui2;

import android.view.View;

import app.browser.LauncherEntity;
import app.util2.Analytics;
import com.mirolix.entrypoint.DelaMain;

public class AppWidgetActionClickListener implements View.OnClickListener {
    public final DelaMain main;

    public AppWidgetActionClickListener(DelaMain main) {
        this.main = main;
    }

    @Override
    public void onClick(View v) {
        AppHostItem hostItem = main.lastWidget;
        if (hostItem != null) {
            LauncherEntity originalApp = hostItem.entity;
            main.hideWidget(originalApp);
            WidgetPicker controller = main.getWidgetPicker();
            Analytics.logEvent("app_widget_view", "app_widget_action", "3");
            // With no picker, the view is removed directly and the item's configured flag is
            // cleared by hand.
            if (controller != null) {
                controller.removeWidget(hostItem, true);
            } else {
                main.removeWidgetView(hostItem);
                hostItem.configured = false;
            }
        }
    }
}
