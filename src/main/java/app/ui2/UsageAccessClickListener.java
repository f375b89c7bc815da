/*
 * Handles a tap on the all-apps frequent-apps permission prompt. It hides the prompt, detaches the
 * prompt's touch listener, shows the search bar and marks the main activity for a pending refresh.
 * It then opens the system usage-access settings for a result with request code 8019. Any
 * exception while starting that screen is swallowed, leaving the prompt hidden and the refresh
 * flag set.
 */
package app.ui2;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import app.browser.HomeScreenManager;
import app.util2.Analytics;
import com.mirolix.entrypoint.DelaMain;

public class UsageAccessClickListener implements View.OnClickListener {
    public final AllAppsFragment owner;
    public UsageAccessClickListener(AllAppsFragment f) {
        owner = f;
    }
    @Override
    public void onClick(View v) {
        DelaMain activity = HomeScreenManager.activity;
        activity.setSearchBarVisible(true);
        owner.frequentAppsPermRoot.setVisibility(View.GONE);
        owner.frequentAppsPermRoot.setOnTouchListener(null);
        activity.pendingRefresh = true;
        try {
            Intent intent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ? new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    : null;

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Analytics.logIntEvent("mirolix_new_activity", "activity_start", 17);
            activity.startActivityForResult(intent, 8019);
        } catch (Exception e) {
            // the usage access settings screen could not be opened
        }
    }
}
