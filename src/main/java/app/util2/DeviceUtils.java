/*
 * Static helpers that report facts about the device (navigation bar presence and height, version
 * code, locale country, maker, night mode, whether certain system packages are present) and that
 * launch settings screens for default apps and notification access. Screens that return a result
 * are started with startActivityForResult, so the calling Activity receives it.
 * isGoogleAppInstalled caches its answer in two static fields, so its package lookups run once per
 * process. openDefaultBrowserSettings picks a path by maker and falls back to the home settings
 * screen when the first attempt throws.
 */
package app.util2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.widget.Toast;

import com.mirolix.launcher.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Set on the first isGoogleAppInstalled call; after that, the cached hasGoogleAppInstalled is
     * returned without new lookups.
     */
    public static boolean packagesChecked = false;
    public static boolean hasGoogleAppInstalled = false;

    /**
     * Tries the hidden window manager service through reflection first, then falls back to
     * checking hardware keys. A reflection failure of one of the listed exception types falls
     * through to the next step instead of returning.
     */
    public static boolean hasNavigationBar(Activity activity){
        Object windowManager = null;
        try {
            activity.getResources();
            // ServiceManager and IWindowManager are not public SDK classes, so they are looked up
            // by name. If forName or getMethod throws, the key check below decides the result.
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService",
                    String.class);
            IBinder retbinder = (IBinder) getServiceMethod.invoke(serviceManagerClass,
                    "window");
            Class iWindowManagerStubClass = Class
                    .forName("android.view.IWindowManager$Stub");
            Method asInterfaceMethod = iWindowManagerStubClass.getMethod("asInterface",
                    IBinder.class);
            windowManager = asInterfaceMethod.invoke(
                    iWindowManagerStubClass, retbinder);
            if(windowManager == null ){
                return false;
            }
            Method hasNavBar = windowManager.getClass().getMethod("hasNavigationBar");
            if(hasNavBar == null){
                return false;
            }
            try {
                // An exception thrown by the invoked method itself returns false here; it does not
                // fall through to the key check.
                return (boolean) hasNavBar.invoke(windowManager);
            } catch (Exception e) {
                return false;
            }
        } catch (ClassNotFoundException | ClassCastException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e){}

        //try new API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if(activity.getWindow() != null){
                    WindowInsets insets = null;
                    insets = activity.getWindow().getDecorView().getRootWindowInsets();
                    if(insets != null){
                        insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    }
                }
            }
        }

        //As last try use old method
        final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        final boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        final boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        // True unless the device reports all three of the back, home and permanent menu keys. For
        // example, back and home present with no menu key gives true.
        return !hasHomeKey || !hasBackKey || !hasMenuKey;
    }

    public static void openDefaultAppsSettings(Context context) {
        // Opens the top-level system settings screen, then shows a long hint toast, but only when
        // the default locale's language is English.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);

        context.startActivity(intent);
        boolean isEnglishSystem = true;
        try {
            isEnglishSystem = Locale.getDefault().getLanguage().equals("en");
        } catch (Exception e){
            // If reading the locale throws, isEnglishSystem stays true, so the toast still shows;
            // the failure is reported as error code 57.
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 57);
        }
        if(isEnglishSystem){
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.generic_select_default_apps_for_huawei_phone), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public static void openNotificationAccessSettings(Activity activity, boolean forceOpen) {
        // Does nothing when a notification listener is already granted, unless forceOpen is true.
        if(!PermissionUtils.hasNotificationListener(activity) || forceOpen){
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivityForResult(intent, 8017);
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Only API levels above Q take the inset path. Older versions, or a missing window or
        // missing insets, give 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if(activity.getWindow() != null){
                WindowInsets insets = null;
                insets = activity.getWindow().getDecorView().getRootWindowInsets();
                if(insets != null){
                    // Ignoring visibility gives the system bars' size even while they are hidden;
                    // only the bottom edge is returned.
                    Insets sysBarInsets = insets.getInsetsIgnoringVisibility(
                            WindowInsets.Type.systemBars());
                    if(sysBarInsets != null){
                        return sysBarInsets.bottom;
                    }
                }
            }
        }
        return 0;
    }

    public static int getVersionCode(final Context context){
        int verCode = 0;
        try {
            // If the lookup throws NameNotFoundException, verCode stays 0 and 0 is returned.
            verCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //Nothing to do
        }
        return verCode;
    }

    public static boolean isInChina(Activity activity) {
        // Uses the country of the configured locale, not a location. An empty country gives false,
        // and the comparison ignores case.
        String country = activity.getResources().getConfiguration().locale.getCountry();
        return !TextUtils.isEmpty(country) && country.equalsIgnoreCase("CN");
    }

    public static boolean isGoogleAppInstalled(Context context) {
        // The first call runs four package lookups and caches the result. Later calls return the
        // cached value even if packages were installed or removed since.
        if(!packagesChecked){
            boolean gmailInstalled = isPackageInstalled(context, "com.google.android.gm.lite");
            boolean youtubeInstalled = isPackageInstalled(context, "com.google.android.apps.youtube.mango");
            boolean googleAppInstalled = isPackageInstalled(context, "com.google.android.apps.searchlite");
            boolean assistantInstalled = isPackageInstalled(context, "com.google.android.apps.assistant");
            hasGoogleAppInstalled = false;
            packagesChecked = true;
            // True when the assistant or searchlite package is present, or when gm.lite and
            // youtube.mango are both present. For example, gm.lite alone gives false.
            if(assistantInstalled | googleAppInstalled){
                hasGoogleAppInstalled = true;
            }
            if(gmailInstalled && youtubeInstalled){
                hasGoogleAppInstalled = true;
            }
        }
        return hasGoogleAppInstalled;
    }

    /** True when the system is in dark (night) mode. */
    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isHuawei() {
        // Matches either name anywhere in the lower-cased manufacturer string, so a manufacturer
        // value with extra words still counts.
        return Build.MANUFACTURER.toLowerCase().contains("huawei") || Build.MANUFACTURER.toLowerCase().contains("honor");
    }

    public static boolean isOnePlus() {
        // The OnePlus, Oppo, Realme and Vivo checks each accept a case-insensitive match on either
        // the manufacturer or the brand.
        if ("oneplus".equalsIgnoreCase(Build.MANUFACTURER))
            return true;
        if ("oneplus".equalsIgnoreCase(Build.BRAND))
            return true;
        return false;
    }

    public static boolean isOppo() {
        if ("oppo".equalsIgnoreCase(Build.MANUFACTURER))
            return true;
        if ("oppo".equalsIgnoreCase(Build.BRAND))
            return true;
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packagename,
                    PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                // Only system apps and their updates count
                if((pInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM |
                        ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure, including NameNotFoundException for an absent package, counts as not
            // installed.
            return false;
        }
    }

    public static boolean isRealme() {
        if ("realme".equalsIgnoreCase(Build.MANUFACTURER))
            return true;
        if ("realme".equalsIgnoreCase(Build.BRAND))
            return true;
        return false;
    }

    public static boolean isVivo() {
        if ("vivo".equalsIgnoreCase(Build.MANUFACTURER))
            return true;
        if ("vivo".equalsIgnoreCase(Build.BRAND))
            return true;
        return false;
    }

    /** The device maker as Build reports it, lower-cased. */
    public static String checkManufacturer() {
        return Build.MANUFACTURER != null ? Build.MANUFACTURER.toLowerCase() : "";
    }

    public static boolean isXiaomi(){
        // Unlike the other maker checks, this compares only the manufacturer, exactly, after
        // lower-casing; the brand is ignored.
        return (Build.MANUFACTURER.toLowerCase().equals("xiaomi"));
    }

    public static void openDefaultBrowserSettings(Activity activity, boolean forceOpen) {
        // Skipped when the app is already the default launcher, unless forceOpen is true.
        if(!PermissionUtils.isDefaultLauncher(activity) || forceOpen){
            boolean succesful = false;

            try {
                //Try huawei method
                if(isHuawei()) {
                    // This path shows general settings with a hint toast instead of opening a
                    // specific screen; if it throws, the fallback below runs.
                    openDefaultAppsSettings(activity);
                } else {
                    //Try using direct settings
                    Intent intent = new Intent();
                    // An explicit screen inside the system Settings app. If it cannot be started,
                    // startActivityForResult throws, succesful stays false and the fallback below
                    // runs.
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.PreferredListSettings"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    activity.startActivityForResult(intent, 8018);
                }
                // Reached only when the chosen branch did not throw.
                succesful = true;

            } catch (Exception e) {}

            if(!succesful){
                //Fallback to old way

                Intent intent;
                // ACTION_HOME_SETTINGS exists from API 21 (LOLLIPOP) on; older versions get the
                // general settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                } else {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                activity.startActivityForResult(intent, 8018);
            }

        }
    }

    /**
     * Devices whose own app store answers market:// links; the icon-pack search opens the Play
     * Store web page on them first.
     */
    public static boolean isWebStorePreferred() {
        return isHuawei() || isXiaomi() || isOppo() || isVivo() || isRealme();
    }
}
