/*
 * Opens a store search for icon packs, using a search term read from string resources. On devices
 * where DeviceUtils prefers the web store and the API level is below 29, the web search page opens
 * first. The market URI intent is still tried afterwards, with the new-task, reset-task and
 * clear-top flags. If nothing handles that intent, a failure toast appears and the web page opens
 * unless it already did. Every click then logs an analytics event and marks the settings activity
 * as needing a refresh.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.util2.Analytics;
import app.util2.DeviceUtils;
import com.mirolix.entrypoint.DelaSettingsIconThemeActivity;
import com.mirolix.launcher.R;

public class IconPackStoreClickListener implements View.OnClickListener{
    public final DelaSettingsIconThemeActivity activity;
    public IconPackStoreClickListener(DelaSettingsIconThemeActivity sa)
    {
        activity = sa;
    }
    @Override
    public void onClick(View v) {
        String pname = activity.getResources().getString(R.string.dela_settings_actions_set_icon_pack_name_str);
        String msgFail = activity.getResources().getString(R.string.generic_fail_message);
        String marketUrl = String.format("market://search?q=%s&c=apps", pname);
        // some devices open the web store first
        boolean didBrowser = false;
        if (DeviceUtils.isWebStorePreferred() && Build.VERSION.SDK_INT < 29) {
            String webUrl = String.format("https://play.google.com/store/search?q=%s&c=apps", pname);
            // This start is outside the try block, so it runs before the market intent is
            // attempted.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            didBrowser = true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, msgFail, Toast.LENGTH_LONG).show();
            // didBrowser keeps the web page from opening twice when the early web path already
            // ran.
            if (!didBrowser) {
                String webUrl = String.format("https://play.google.com/store/search?q=%s&c=apps", pname);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            }
        }
        Analytics.logIntEvent("mirolix_new_activity", "activity_start", 16);
        // Set after every click, whether or not any store screen opened.
        activity.needsRefresh = true;
    }
}
