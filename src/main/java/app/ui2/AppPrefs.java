/*
 * Reads the launcher's display and behaviour settings into public fields in one pass inside the
 * constructor, so each instance is a snapshot that later preference edits do not change. Column
 * counts, clock choices and search, clock and notification-bar flags are stored as read. Icon type
 * and size codes pass through the EntityTypes converters first. Touch timing comes from
 * ViewConfiguration and the user serial from UserManager on newer releases. The stored icon theme
 * is compared with the default style from HomeUtils to set usingDefaultTheme.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.browser.HomeUtils;
import app.types.EntityTypes;
import app.util2.DeviceUtils;
import app.util2.IconPack;
import app.util2.PrefsUtils;

/**
 * Display and behaviour settings read from the launcher preferences.
 */
public class AppPrefs {
    public int homeIconType;
    public int appsIconType;
    public int contactsIconType;
    public int homeColumns;
    public boolean safeSearch;
    public boolean showClock;
    public String iconTheme;
    public boolean isTabletLayout;
    public boolean showNotifyBar;
    /**
     * System long-press delay in milliseconds, taken from ViewConfiguration's static default
     * rather than from the activity.
     */
    public int longPressTimeout;
    /**
     * Touch slop scaled for this activity's display density, in pixels.
     */
    public int touchSlop;
    public boolean usingDefaultTheme;
    public int contactsColumns;
    public int appsColumns;
    public int contactsIconSize;
    public int appsIconSize;
    public int homeIconSize;
    public boolean hideSearchBox;
    /**
     * Serial number of the running user; it stays 0 on releases up to N_MR1 or when UserManager is
     * unavailable.
     */
    public long userSerial;
    /**
     * Not assigned by the constructor, so it stays null until other code sets it.
     */
    public IconPack iconThemeInfo;
    public int clockDateIndex;
    public int clockTimeIndex;

    public AppPrefs(Activity activity) {
        final String prefix = PrefsUtils.userAgent;

        // Each column count falls back to 4 when its key has never been written.
        homeColumns = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSNumColsHome", 4);
        contactsColumns = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSNumColsContacts", 4);
        appsColumns = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSNumColsApps", 4);

        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        // Raw stored icon type codes: apps and home default to 1 and contacts to 2, before
        // conversion below.
        final int appsType = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSIconTypeApps", 1);
        final int contactsType = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSIconTypeContacts", 2);
        final int homeType = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSIconTypeHome", 1);

        // All three pages pass false as the second argument of the converter.
        appsIconType = EntityTypes.toIconType(appsType, false);
        contactsIconType = EntityTypes.toIconType(contactsType, false);
        homeIconType = EntityTypes.toIconType(homeType, false);

        // Stored size codes default to 3 and are turned into icon sizes by EntityTypes.toIconSize.
        final int appsSize = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSIconSizeApps", 3);
        final int contactsSize = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSIconSizeContacts", 3);
        final int homeSize = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSIconSizeHome", 3);

        appsIconSize = EntityTypes.toIconSize(appsSize);
        contactsIconSize = EntityTypes.toIconSize(contactsSize);
        homeIconSize = EntityTypes.toIconSize(homeSize);

        // Safe search defaults on, while the search box and clock default off; the search-box flag
        // is read under the key DSSHideSearchBox, so any code writing it must use that exact key.
        safeSearch = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getBoolean("DSSafeSearch", true);
        hideSearchBox = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getBoolean("DSSHideSearchBox", false);
        showClock = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getBoolean("DSShowClock", false);
        clockDateIndex = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSClockDateIndex", 0);
        clockTimeIndex = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getInt("DSClockTimeIndex", 0);

        isTabletLayout = DeviceUtils.isInChina(activity);
        // Set before the version check so that older releases keep 0.
        userSerial = 0;

        // getSerialNumberForUser is only reached above N_MR1, that is from API 26 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            final UserHandle myUserHandle = android.os.Process.myUserHandle();
            final UserManager um = (UserManager) activity.getSystemService(Context.USER_SERVICE);

            // getSystemService can return null, and the serial then stays 0.
            if (um != null) {
                // Returns a serial number for this user.
                userSerial = um.getSerialNumberForUser(myUserHandle);
            }
        }
        // The default style name doubles as the fallback when no theme was ever stored.
        final String defIconStyle = HomeUtils.getIconStyleName(activity);
        // this is whatever icon theme the user had been previously using
        final String curIconStyle = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getString("DSCurrentIconTheme", defIconStyle);
        // A non-empty stored name is compared case-insensitively, so a stored "Classic" against a
        // default of "classic" still counts as the default theme.
        if (!TextUtils.isEmpty(curIconStyle)) {

            usingDefaultTheme = curIconStyle.equalsIgnoreCase(defIconStyle);
            iconTheme = curIconStyle;
        } else {
            // An empty stored name falls back to the default; if the default is empty too,
            // iconTheme is empty but usingDefaultTheme is still true.
            usingDefaultTheme = true;
            iconTheme = defIconStyle;
        }

        showNotifyBar = activity.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE).getBoolean("DSShowNotifyBar", true);
    }
}
