/*
 * Saves the icon sizes chosen in the icon-size settings activity and rebuilds the live grids. When
 * the main activity, home screen manager and launcher settings all exist, the sizes go into the
 * settings object and shared preferences. Then the home screen, pinned apps, all-apps and contacts
 * pages each recreate and reattach their adapters, followed by a global refresh, a toast and a
 * posted refresh. Otherwise only the three preference keys are written. The settings activity is
 * finished on both paths.
 */
package app.ui2;

import android.view.View;
import android.widget.Toast;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPinnedApps;
import com.mirolix.entrypoint.DelaSettingsSetIconSizeActivity;
import com.mirolix.launcher.R;

import app.browser.HomeScreenManager;
import app.types.EntityTypes;
import app.ui.EntityGridAdapter;
import app.util2.PrefsUtils;

public class IconSizeSaveClickListener implements View.OnClickListener {

    public final DelaSettingsSetIconSizeActivity activity;

    public IconSizeSaveClickListener(DelaSettingsSetIconSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        HomeScreenManager homeScreenManager = HomeScreenManager.getInstance();
        DelaMain mainActivity = HomeScreenManager.activity;
        AppPrefs launcherSettings = null;
        // getLauncherSettings is called only when both static instances exist.
        if ((mainActivity != null) && (homeScreenManager != null)) {
            launcherSettings = mainActivity.getLauncherSettings();
        }
        if ((launcherSettings != null) && (mainActivity != null) && (homeScreenManager != null)) {

            DelaPinnedApps pinnedApps = mainActivity.pinnedApps;
            HomeScreenFragment homeScreenFragment = mainActivity.getHomeScreen();
            AllAppsFragment allAppsPage = mainActivity.getAllAppsPage();
            ContactsFragment contactsPage = mainActivity.getContactsPage();

            // With the all-screens option on, the home size is written for all three screens. When
            // the toggle listener turns the option on, it sets all three fields to one size.
            if (activity.allSetChecked) {
                launcherSettings.appsIconSize = activity.homeIconSize;
                // Each size is stored as the integer from EntityTypes.toValue under its own
                // DSIconSize key.
                PrefsUtils.putInt(activity, "DSIconSizeApps", EntityTypes.toValue(launcherSettings.appsIconSize));
                launcherSettings.contactsIconSize = activity.homeIconSize;
                PrefsUtils.putInt(activity, "DSIconSizeContacts", EntityTypes.toValue(launcherSettings.contactsIconSize));

                launcherSettings.homeIconSize = activity.homeIconSize;
                PrefsUtils.putInt(activity, "DSIconSizeHome", EntityTypes.toValue(launcherSettings.homeIconSize));
            } else {
                launcherSettings.homeIconSize = activity.homeIconSize;
                PrefsUtils.putInt(activity, "DSIconSizeHome", EntityTypes.toValue(launcherSettings.homeIconSize));
                launcherSettings.appsIconSize = activity.allAppsIconSize;
                PrefsUtils.putInt(activity, "DSIconSizeApps", EntityTypes.toValue(launcherSettings.appsIconSize));
                launcherSettings.contactsIconSize = activity.contactsIconSize;
                PrefsUtils.putInt(activity, "DSIconSizeContacts", EntityTypes.toValue(launcherSettings.contactsIconSize));
            }

            // Any page that is null is skipped.
            if (homeScreenFragment != null) {
                // A new adapter is created first. It must exist before it is compacted, measured
                // against and attached to the grid.
                homeScreenFragment.createAdapter();
                EntityGridAdapter homeScreenAdapter = homeScreenFragment.adapter;
                if (homeScreenAdapter != null) {
                    homeScreenAdapter.compactPages();

                    // Grid height and scroll position are updated only once the fragment has a
                    // root view.
                    if (homeScreenFragment.rootView != null) {
                        homeScreenFragment.updateGridHeight();
                        homeScreenFragment.scrollToLastItem();
                    }
                    // The grid receives the adapter both through its own setter and through
                    // setAdapter before the data is notified.
                    homeScreenFragment.entityGrid.setHomeScreenAdapter(homeScreenFragment.adapter);
                    homeScreenFragment.entityGrid.setAdapter(homeScreenFragment.adapter);
                    homeScreenFragment.adapter.notifyDataSetChanged();
                }
            }

            if (pinnedApps != null) {
                // The old grid adapter is dropped before initAdapter and refresh run.
                pinnedApps.gridAdapter = null;
                pinnedApps.initAdapter();
                pinnedApps.refresh();
            }

            // The apps page recreates its adapter, attaches it the same two ways as the home grid,
            // reloads the apps without the flag, then notifies.
            if (allAppsPage != null) {
                allAppsPage.createAdapter();
                allAppsPage.appsGrid.setAppsGridListAdapter(allAppsPage.appsAdapter);
                allAppsPage.appsGrid.setAdapter(allAppsPage.appsAdapter);
                allAppsPage.reloadApps(false);
                allAppsPage.appsAdapter.notifyDataSetChanged();
            }

            if (contactsPage != null) {
                // The contacts page follows the same pattern: new adapter, both attach calls, a
                // refresh, then notify.
                contactsPage.initContactsAdapter();
                contactsPage.entityGrid.setContactsGridListAdapter(contactsPage.contactsAdapter);
                contactsPage.entityGrid.setAdapter(contactsPage.contactsAdapter);
                contactsPage.refreshForVisibility(false);
                contactsPage.contactsAdapter.notifyDataSetChanged();
            }

            // The global refresh runs only after every available page has been rebuilt. The toast
            // and the refresh posted on the main activity follow it.
            HomeScreenManager.refreshAll(activity);

            Toast.makeText(activity, activity.getResources().getString(R.string.dela_settings_action_save_completed_str), Toast.LENGTH_LONG).show();
            mainActivity.postRefresh();
        } else {
            // This fallback writes the per-screen fields as they are, ignores allSetChecked and
            // updates nothing held in memory.
            PrefsUtils.putInt(activity, "DSIconSizeApps", EntityTypes.toValue(activity.allAppsIconSize));
            PrefsUtils.putInt(activity, "DSIconSizeHome", EntityTypes.toValue(activity.homeIconSize));
            PrefsUtils.putInt(activity, "DSIconSizeContacts", EntityTypes.toValue(activity.contactsIconSize));
        }

        // The settings activity finishes on both paths.
        activity.finish();
    }
}
