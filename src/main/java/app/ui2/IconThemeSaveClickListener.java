/*
 * Saves the chosen icon theme and refreshes the launcher. The theme is written to preferences
 * under DSCurrentIconTheme and, when the main activity and its settings exist, into the settings
 * object, with cached theme info dropped. Home and all-apps then get their column counts applied
 * again, all screens are refreshed and a toast is shown. The settings activity finishes in every
 * case.
 */
package app.ui2;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.util2.PrefsUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsIconThemeActivity;
import com.mirolix.launcher.R;

public class IconThemeSaveClickListener implements View.OnClickListener {
    public final DelaSettingsIconThemeActivity activity;

    public IconThemeSaveClickListener(DelaSettingsIconThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String iconTheme;
        boolean useDefaultTheme;
        // Position 0, a missing label array or a position past its end falls back to the style
        // name from HomeUtils and marks the default theme in use. Example: position 2 with three
        // labels reads themeValues[2].
        if(activity.selectedPosition != 0 && activity.themeLabels != null && activity.selectedPosition < activity.themeLabels.length) {
            iconTheme = activity.themeValues[activity.selectedPosition];
            useDefaultTheme = false;
        } else {
            iconTheme = HomeUtils.getIconStyleName(activity);
            useDefaultTheme = true;
        }
        DelaMain main = HomeScreenManager.activity;
        // Without the main activity only the preference is written; with the activity but no
        // settings, nothing is stored.
        if(main == null) {
            PrefsUtils.putString(activity, "DSCurrentIconTheme", iconTheme);
        } else {
            AppPrefs prefs = main.getLauncherSettings();
            if(prefs != null) {
                prefs.iconTheme = iconTheme;
                prefs.usingDefaultTheme = useDefaultTheme;
                PrefsUtils.putString(activity, "DSCurrentIconTheme", iconTheme);
                // The cached theme info is dropped so it no longer holds the old theme.
                prefs.iconThemeInfo = null;
            }
        }
        HomeScreenManager mainCtlr = HomeScreenManager.getInstance();
        DelaMain mainActivity = HomeScreenManager.activity;
        if(mainCtlr != null && mainActivity != null) {
            AppPrefs prefs = mainActivity.getLauncherSettings();
            if(prefs != null && mainActivity != null) {
                HomeScreenFragment homeScreen = mainActivity.getHomeScreen();
                AllAppsFragment allAppsScreen = mainActivity.getAllAppsPage();
                ContactsFragment contactsScreen = mainActivity.getContactsPage();
                int homeScreenColumns = prefs.homeColumns;
                int allAppsScreenColumns = prefs.appsColumns;
                // Applying the column count again rebuilds the home adapter and rebinds the grid.
                if(homeScreen != null) {
                    homeScreen.setColumnCount(homeScreenColumns);
                }
                if(allAppsScreen != null){
                    allAppsScreen.setColumnCount(allAppsScreenColumns);
                }
                HomeScreenManager.refreshAll(activity);
                Resources resources = activity.getResources();
                String messageStr = resources.getString(R.string.dela_settings_action_save_completed_str);
                Toast.makeText(activity, messageStr, Toast.LENGTH_LONG).show();
                mainActivity.postRefresh();
            }
        }
        activity.finish();
    }
}
