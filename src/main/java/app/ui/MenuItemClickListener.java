/*
 * Handles a tap on one settings row: it looks up the row's SettingsActionItem, turns its entityKey
 * into an action number with EntityTypes.ordinal, and runs that action. Some actions leave the
 * screen, opening the launcher chooser, system settings, the store page, or a settings activity
 * started for a result. Others flip a stored boolean preference, mirror it into the live home
 * activity's AppPrefs when HomeScreenManager.activity is set, update the row and show a toast.
 * After those toggles the rows are redrawn through adapter.notifyDataSetChanged; actions that open
 * another screen return without it.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.mirolix.entrypoint.DelaFakeHomeActivity;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaSettingsHomeScreenClockActivity;
import com.mirolix.entrypoint.DelaSettingsIconThemeActivity;
import com.mirolix.entrypoint.DelaSettingsSetEntityProtectActivity;
import com.mirolix.entrypoint.DelaSettingsSetGridCountActivity;
import com.mirolix.entrypoint.DelaSettingsSetIconSizeActivity;
import com.mirolix.entrypoint.DelaSettingsSetIconStyleActivity;
import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.db.DelaConstants;
import app.types.EntityTypes;
import app.ui2.AppPrefs;
import app.ui2.ClockWidget;
import app.ui2.HomeScreenFragment;
import app.ui2.SettingsActionItem;
import app.util2.DeviceUtils;
import app.util2.PermissionUtils;
import app.util2.PrefsUtils;

/**
 * Holds the adapter and a row position fixed at construction; the item itself is looked up again
 * at click time.
 */
public class MenuItemClickListener implements View.OnClickListener
{
    public final SettingsAdapter adapter;
    public final int position;

    public MenuItemClickListener(SettingsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SettingsAdapter adapter = this.adapter;
        int position = this.position;
        // A position past the end of the list, or a null item, makes the tap do nothing, which
        // covers a list that shrank after the listener was made.
        if (position < adapter.items.size()) {
            // Read once here for the search box action; the notification action reads
            // HomeScreenManager.activity again after its toast.
            DelaMain activity = HomeScreenManager.activity;
            SettingsActionItem item = adapter.items.get(position);
            if (item != null) {
                // Action numbers 0 to 11 are handled below; any other value returns without
                // refreshing the list.
                int actionType = EntityTypes.ordinal(item.entityKey);

                switch (actionType) {
                    case 0:
                        Activity shareActivity = adapter.activity;

                        // Default launcher choice: on devices matched by the DeviceUtils checks or
                        // by the two manufacturer or brand names compared below (ignoring case),
                        // the chooser steps are skipped and DeviceUtils.openDefaultBrowserSettings
                        // is called instead.
                        boolean isHuawei = DeviceUtils.isHuawei();
                        if (!isHuawei) {
                            String manufacturer = Build.MANUFACTURER;
                            if (!("coolpad".equalsIgnoreCase(manufacturer) || "coolpad".equalsIgnoreCase(Build.BRAND))
                                    && !("lemobile".equalsIgnoreCase(manufacturer) || "lemobile".equalsIgnoreCase(Build.BRAND))
                                    && !DeviceUtils.isRealme() && !DeviceUtils.isOppo()) {
                                // When this app is already the default launcher, its
                                // preferred-activity entries are cleared so the HOME intent below
                                // is no longer bound to it; a failure to clear is caught and
                                // ignored, and the intent is still started.
                                if (PermissionUtils.isDefaultLauncher(shareActivity)) {
                                    int homeFlag = app.util2.HomeFlags.LAUNCH_FLAGS;

                                    boolean thisApp = PermissionUtils.isDefaultLauncher(shareActivity);
                                    if (thisApp) {
                                        try {
                                            shareActivity.getPackageManager().clearPackagePreferredActivities(
                                                    shareActivity.getPackageName());
                                        } catch (Exception e1) {
                                            FirebaseAnalytics analytics1 = app.util2.Analytics.analytics;
                                        }
                                    }
                                    Intent shareSelectIntent = new Intent(Intent.ACTION_MAIN);
                                    shareSelectIntent.addCategory("android.intent.category.HOME");
                                    shareSelectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    shareActivity.startActivity(shareSelectIntent);
                                    return;
                                }
                                // Briefly enabling a second home activity makes the system ask for the home app
                                PackageManager pm = shareActivity.getPackageManager();
                                ComponentName compName = new ComponentName(shareActivity, DelaFakeHomeActivity.class);
                                // Flag 1 is PackageManager.DONT_KILL_APP, so enabling or disabling
                                // the component does not stop the running app.
                                pm.setComponentEnabledSetting(compName,
                                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
                                Intent fakeHomeSelectIntent = new Intent(Intent.ACTION_MAIN);
                                fakeHomeSelectIntent.addCategory("android.intent.category.HOME");
                                shareActivity.startActivity(fakeHomeSelectIntent);
                                pm.setComponentEnabledSetting(compName,
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
                                return;
                            }
                        }

                        DeviceUtils.openDefaultBrowserSettings(shareActivity, true);
                        return;

                    case 1:
                        // Cases 1 to 4, 8 and 10 each open one settings screen on adapter.activity
                        // with its own request code (8024 to 8027, 8032, 8033), so results come
                        // back to that activity told apart by code; they return without redrawing
                        // the list.
                        Activity gridActivity = adapter.activity;
                        Intent gridIntent = new Intent(gridActivity, DelaSettingsSetGridCountActivity.class);
                        gridIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        gridActivity.startActivityForResult(gridIntent, 8024);
                        return;
                    case 2:
                        Activity iconActivity = adapter.activity;
                        Intent iconIntent = new Intent(iconActivity, DelaSettingsSetIconStyleActivity.class);
                        iconIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        iconActivity.startActivityForResult(iconIntent, 8025);
                        return;
                    case 3:
                        Activity sizeActivity = adapter.activity;
                        Intent sizeIntent = new Intent(sizeActivity, DelaSettingsSetIconSizeActivity.class);
                        sizeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sizeActivity.startActivityForResult(sizeIntent, 8026);
                        return;
                    case 4:
                        Activity protectActivity = adapter.activity;
                        Intent protectIntent = new Intent(protectActivity, DelaSettingsSetEntityProtectActivity.class);
                        protectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        protectActivity.startActivityForResult(protectIntent, 8027);
                        return;
                    case 5:
                        // Safe search toggle: the new value is the opposite of what HomeUtils
                        // reports, e.g. currently enabled gives false.
                        boolean safeSearch = true ^ HomeUtils.isSafeSearchEnabled(adapter.activity);
                        Activity safeSearchActivity = adapter.activity;
                        DelaMain safeSearchMain = HomeScreenManager.activity;
                        if (safeSearchMain == null) {
                            // With no home activity, only the "DSSafeSearch" preference is
                            // written; the AppPrefs copy and DelaConstants.searchUrl are left as
                            // they are.
                            PrefsUtils.putBoolean(safeSearchActivity, "DSSafeSearch", safeSearch);
                        } else {
                            AppPrefs settings = safeSearchMain.getLauncherSettings();
                            // In the China region (isTabletLayout) with a live home activity,
                            // safe search stays as it is, and the row and the toast report the
                            // value kept.
                            if (!settings.isTabletLayout) {
                                settings.safeSearch = safeSearch;
                                PrefsUtils.putBoolean(safeSearchActivity, "DSSafeSearch", safeSearch);
                                // The search URL template is switched together with the flag; %s
                                // is where the query goes, and safe=active asks Google for
                                // filtered results.
                                DelaConstants.searchUrl = (settings.safeSearch ? "https://www.google.com/search?safe=active&q=%s" : "https://www.google.com/search?&q=%s");
                            } else {
                                safeSearch = settings.safeSearch;
                            }
                        }
                        // updateSafeSearch and the toast receive the value left in force, so the
                        // row matches what is stored.
                        item.updateSafeSearch(adapter.activity, safeSearch);
                        String safeSearchStr = adapter.activity.getResources()
                                .getString(
                                        safeSearch ? R.string.dela_settings_actions_safe_search_enabled_str :
                                                R.string.dela_settings_actions_safe_search_disabled_str
                                );
                        Toast.makeText(adapter.activity, safeSearchStr, Toast.LENGTH_LONG)
                                .show();
                        // Breaks rather than returns so that the shared notifyDataSetChanged after
                        // the switch redraws the row.
                        break;
                    case 6:
                        Activity catchActivity = adapter.activity;
                        boolean searchAppCheck = app.util2.DeviceUtils.packagesChecked;
                        // Opens the system settings screen and then finishes adapter.activity, so
                        // the settings list closes behind it.
                        Intent catchIntent = new Intent("android.settings.SETTINGS");
                        catchActivity.startActivityForResult(catchIntent, 0);
                        catchActivity.finish();
                        return;
                    case 7:
                        // showSearchBox is true while the box is currently shown, and that value
                        // is written as the new "DSSHideSearchBox" flag, so a shown box becomes
                        // hidden; e.g. shown gives true, the hidden toast, and
                        // setSearchBarVisible(false).
                        boolean showSearchBox = !HomeUtils.isSearchBoxHidden(adapter.activity);
                        Activity searchBoxActivity = adapter.activity;
                        DelaMain searchBoxMain = HomeScreenManager.activity;
                        if (searchBoxMain == null) {
                            PrefsUtils.putBoolean(searchBoxActivity, "DSSHideSearchBox", showSearchBox);
                        } else {
                            searchBoxMain.getLauncherSettings().hideSearchBox = showSearchBox;
                            PrefsUtils.putBoolean(searchBoxActivity, "DSSHideSearchBox", showSearchBox);
                        }
                        item.updateSearchVisibility(adapter.activity, showSearchBox);
                        String showStr = adapter.activity.getResources()
                                .getString(
                                        showSearchBox ? R.string.dela_settings_actions_search_box_hidden_str :
                                                R.string.dela_settings_actions_search_box_shown_str
                                );
                        Toast.makeText(adapter.activity, showStr, Toast.LENGTH_LONG)
                                .show();
                        // This case redraws the list itself and returns, because it still has home
                        // screen work to do after the refresh.
                        adapter.notifyDataSetChanged();
                        // With a live home activity, the search bar visibility is applied at once,
                        // and the home screen layout and clock margin are recomputed when those
                        // objects exist.
                        if (activity != null) {
                            activity.setSearchBarVisible(!showSearchBox);
                            HomeScreenFragment fragment = activity.getHomeScreen();
                            ClockWidget dateClock = activity.dateClockController;
                            if (fragment != null) {
                                fragment.updateLayout(true);
                            }
                            if (dateClock != null) {
                                dateClock.updateClockMargin(activity);
                            }
                        }
                        return;

                    case 8:
                        Activity homescreenActivity = adapter.activity;
                        Intent homescreenIntent = new Intent(
                                homescreenActivity, DelaSettingsHomeScreenClockActivity.class);
                        homescreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homescreenActivity.startActivityForResult(
                                homescreenIntent, 8032);
                        return;
                    case 9:
                        String failStr = adapter.activity.getResources().getString(R.string.generic_fail_message);
                        Activity purgeActivity = adapter.activity;
                        boolean purgeResponse = app.util2.DeviceUtils.packagesChecked;
                        // Opens this app's own store page through the market: scheme; if no
                        // activity handles it, a fail toast is shown and the same page is opened
                        // over https.
                        final Uri uri = Uri.parse("market://details?id=" + purgeActivity.getPackageName());
                        Intent purgeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        purgeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        purgeIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        purgeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            purgeActivity.startActivity(purgeIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(purgeActivity, failStr, Toast.LENGTH_LONG)
                                    .show();
                            final Uri playStoreAppUri = Uri.parse("https://play.google.com/store/apps/details?id="+purgeActivity.getPackageName());
                            purgeActivity.startActivity(new Intent(Intent.ACTION_VIEW, playStoreAppUri));
                        }
                        return;
                    case 10:
                        Activity hsActivity = adapter.activity;
                        Intent entityIntent = new Intent(
                                hsActivity, DelaSettingsIconThemeActivity.class);
                        entityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        hsActivity.startActivityForResult(
                                entityIntent, 8033);
                        return;
                    case 11:
                        // Notification bar toggle: the new value is the opposite of the current
                        // shown state and is stored as "DSShowNotifyBar"; when the home activity
                        // or its settings are missing, only the preference is written.
                        boolean showNotification = !HomeUtils.isNotifyBarShown(adapter.activity);
                        Activity settingsActivity = adapter.activity;
                        DelaMain notifyActivity = HomeScreenManager.activity;
                        AppPrefs notifySettings;
                        if (notifyActivity == null || (notifySettings = notifyActivity.getLauncherSettings()) == null) {
                            PrefsUtils.putBoolean(settingsActivity, "DSShowNotifyBar", showNotification);
                        } else {
                            notifySettings.showNotifyBar = showNotification;
                            PrefsUtils.putBoolean(settingsActivity, "DSShowNotifyBar", showNotification);
                        }
                        item.updateNotificationBar(adapter.activity, showNotification);
                        String notifyStr = adapter.activity.getResources()
                                .getString(
                                        showNotification ? R.string.dela_settings_actions_notification_shown_str :
                                                R.string.dela_settings_actions_notification_hidden_str
                                );
                        Toast.makeText(adapter.activity, notifyStr, Toast.LENGTH_LONG)
                                .show();
                        // HomeScreenManager.activity is read again here before the window update.
                        notifyActivity = HomeScreenManager.activity;
                        if (notifyActivity != null) {
                            // Passes the "shown" value unchanged to setStatusBarVisible; keep this
                            // pairing as it is, since it sets the window state.
                            notifyActivity.setStatusBarVisible(showNotification);
                        }
                        break;
                    default:
                        return;
                }
                // Reached only by cases 5 and 11, which break out of the switch; every other case
                // returns first.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
