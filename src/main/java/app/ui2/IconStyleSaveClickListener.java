/*
 * Saves the icon style choices from the icon-style settings screen, then finishes it. When the
 * main activity, the HomeScreenManager singleton and the launcher settings all exist, the home,
 * apps and contacts styles are written into the in-memory settings. Each value, mapped through
 * EntityTypes.getKind, is also stored under its preference key. That path then refreshes all
 * screens, shows a completion toast and posts a refresh on the main activity. Otherwise only the
 * preferences are written.
 */
package app.ui2;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import app.browser.HomeScreenManager;
import app.types.EntityTypes;
import app.util2.PrefsUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsSetIconStyleActivity;
import com.mirolix.launcher.R;

public class IconStyleSaveClickListener implements View.OnClickListener{
    public final DelaSettingsSetIconStyleActivity activity;

    public IconStyleSaveClickListener(DelaSettingsSetIconStyleActivity sa)
    {
        activity = sa;
    }
    @Override
    public void onClick(View v) {
        AppPrefs prefs = null;
        HomeScreenManager shm = HomeScreenManager.getInstance();
        DelaMain la = HomeScreenManager.activity;
        if (la!=null&&shm!=null)
            prefs = la.getLauncherSettings();
        if (prefs!=null&&la!=null&&shm!=null)
        {
            la.getHomeScreen();
            la.getAllAppsPage();
            la.getContactsPage();


            // With allSameStyle the home size feeds all three. For example, homeIconSize 2 sets
            // every in-memory field to 2 and stores getKind(2) under each key, so memory keeps the
            // raw value while preferences keep the kind.
            if (activity.allSameStyle)
            {
                int style = activity.homeIconSize;
                prefs.appsIconType = style; PrefsUtils.putInt(activity, "DSIconTypeApps", EntityTypes.getKind(style));
                prefs.contactsIconType = style; PrefsUtils.putInt(activity, "DSIconTypeContacts", EntityTypes.getKind(style));
                prefs.homeIconType = style; PrefsUtils.putInt(activity, "DSIconTypeHome", EntityTypes.getKind(style));
            }
            else {
                // Each line sets one in-memory field and then stores the kind of that same field,
                // keeping memory and preferences paired per page.
                prefs.homeIconType = activity.homeIconSize; PrefsUtils.putInt(activity, "DSIconTypeHome", EntityTypes.getKind(prefs.homeIconType));
                prefs.appsIconType = activity.allAppsIconSize; PrefsUtils.putInt(activity, "DSIconTypeApps", EntityTypes.getKind(prefs.appsIconType));
                prefs.contactsIconType = activity.contactsIconSize; PrefsUtils.putInt(activity, "DSIconTypeContacts", EntityTypes.getKind(prefs.contactsIconType));
            }
                HomeScreenManager.refreshAll(activity);
                Resources r = activity.getResources();
                String msgCompleted = r.getString(R.string.dela_settings_action_save_completed_str);
                Toast.makeText(activity, msgCompleted, Toast.LENGTH_LONG).show();
                la.postRefresh();
        }
        else
        {
            // This path stores each page's own size; allSameStyle is not consulted, and no refresh
            // or toast follows.
            PrefsUtils.putInt(activity, "DSIconTypeApps", EntityTypes.getKind(activity.allAppsIconSize));
            PrefsUtils.putInt(activity, "DSIconTypeHome", EntityTypes.getKind(activity.homeIconSize));
            PrefsUtils.putInt(activity, "DSIconTypeContacts", EntityTypes.getKind(activity.contactsIconSize));
        }
        // The settings screen closes on both paths.
        activity.finish();
    }
}
