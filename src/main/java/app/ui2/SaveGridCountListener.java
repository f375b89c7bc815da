/*
 * Saves the three grid column counts chosen on the settings screen and then closes it. When the
 * main activity and its launcher settings are available, the counts go into the live settings
 * object and into preferences. Each existing page then gets its new column count, and everything
 * is refreshed. Otherwise only the preferences are written.
 */
package app.ui2;

import android.view.View;
import android.widget.Toast;

import app.browser.HomeScreenManager;
import app.util2.PrefsUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsSetGridCountActivity;
import com.mirolix.launcher.R;

public class SaveGridCountListener implements View.OnClickListener {
    public final DelaSettingsSetGridCountActivity activity;
    public SaveGridCountListener(DelaSettingsSetGridCountActivity passedActivity) {
        activity = passedActivity;
    }
    @Override
    public void onClick(View v) {
        HomeScreenManager homeManager = HomeScreenManager.getInstance();
        DelaMain main = HomeScreenManager.activity;
        // Settings are read only when both the HomeScreenManager instance and the activity exist;
        // if either is missing, the click takes the preferences-only branch.
        AppPrefs pref = (null == homeManager || null == main ? null : main
                .getLauncherSettings());

        if (null != pref && null != main) {
            HomeScreenFragment homeFragment = main.getHomeScreen();
            AllAppsFragment allAppsFragment = main.getAllAppsPage();
            ContactsFragment contactsPage = main.getContactsPage();

            pref.homeColumns = activity.homeCount;
            pref.appsColumns = activity.allAppsCount;
            pref.contactsColumns = activity.contactsCount;
            // The else branch writes these same three keys from the same activity fields, so both
            // paths store identical values.
            PrefsUtils.putInt(activity, "DSNumColsHome", pref.homeColumns);
            PrefsUtils.putInt(activity, "DSNumColsApps", pref.appsColumns);
            PrefsUtils.putInt(activity, "DSNumColsContacts", pref.contactsColumns);

            if (null != homeFragment) {
                homeFragment.setColumnCount(activity.homeCount);
            }
            if (null != allAppsFragment) {
                allAppsFragment.setColumnCount(activity.allAppsCount);
            }
            if (null != contactsPage) {
                // The contacts grid needs a fresh adapter for the new column count
                contactsPage.entityGrid.setNumColumns(activity.contactsCount);
                // Rebuilt after setNumColumns, then handed to the grid through both
                // setContactsGridListAdapter and setAdapter before the change is notified.
                contactsPage.initContactsAdapter();
                contactsPage.entityGrid.setContactsGridListAdapter(contactsPage.contactsAdapter);
                contactsPage.entityGrid.setAdapter(contactsPage.contactsAdapter);
                contactsPage.refreshForVisibility(false);
                contactsPage.contactsAdapter.notifyDataSetChanged();
            }

            HomeScreenManager.refreshAll(activity);
            String msgStr = activity.getResources().getString(R.string
                    .dela_settings_action_save_completed_str);
            Toast.makeText(activity, msgStr, Toast.LENGTH_LONG).show();

            // A further refresh is posted on the main activity after the immediate refreshAll and
            // the toast.
            main.postRefresh();

        } else {
            PrefsUtils.putInt(activity, "DSNumColsApps", activity.allAppsCount);
            PrefsUtils.putInt(activity, "DSNumColsHome", activity.homeCount);
            PrefsUtils.putInt(activity, "DSNumColsContacts", activity.contactsCount);
        }

        // Reached on both branches, so the screen closes whether or not the live pages were
        // updated.
        activity.finish();
    }
}
