/*
 * Answers permission and system-state questions: whether the app is the home app or a notification
 * listener, and whether it holds contacts, storage or location permissions. It also starts the
 * requests for storage, location and widget binding. isPermissionGranted dispatches to these
 * checks from an EntityTypes ordinal. The storage result is cached in static flags only once
 * granted, so a denial is checked again on every call. The request methods cast the Context to
 * Activity.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

import app.types.EntityTypes;

public class PermissionUtils {
    /**
     * Set to true by hasStoragePermission on a granted check and not cleared in this class, so a
     * grant revoked while the process lives still reads as granted.
     */
    public static boolean storageGranted = false;
    public static boolean storageChecked = false;
    public static boolean locationChecked = false;


    /**
     * Package names are compared ignoring case; a missing PackageManager, an exception or no
     * resolved home activity gives false.
     */
    public static boolean isDefaultLauncher(Context context) {
        String s =  context.getPackageName();
        Context context2 = context;
        int flag = PackageManager.MATCH_DEFAULT_ONLY;
        // Resolves the current home activity and compares its package with ours.
        PackageManager pm = context2.getPackageManager();
        if (pm != null) {
            try {
                ResolveInfo info = null;
                try {
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    // When no default home app is chosen, the platform resolves the chooser
                    // activity, whose package is not ours, so the answer is false.
                    info = pm.resolveActivity(homeIntent, flag);
                }
                catch (Exception ex){
                    FirebaseAnalytics analytics = Analytics.analytics;
                }
                String homePackageName = null;
                if(info!=null) {
                    homePackageName = info.activityInfo.packageName;
                }

                if (homePackageName != null) {
                    if (homePackageName.compareToIgnoreCase(s) == 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                FirebaseAnalytics analytics = Analytics.analytics;
            }
        }
        return false;
    }


    public static boolean hasNotificationListener(Context context){
        boolean hasListener = false;
        // Below API 18 notification listeners do not exist, so the answer stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The set of listener packages, cached by NotificationManagerCompat until the setting
            // changes.
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
            for (String packageName : packageNames) {
                if (packageName.equals(context.getPackageName())) {
                    hasListener = true;
                    break;
                }
            }
        }
        return hasListener;
    }

    public static boolean hasContactsPermission(Context context){
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        int permissionState2 = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        // Both read and write must be granted; either one alone gives false.
        return (permissionState == PackageManager.PERMISSION_GRANTED && permissionState2 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * EntityTypes.ordinal selects the check: 0 home app, 1 notification listener, 3 storage, 4
     * contacts; 2 and any other value read as not granted.
     */
    public static boolean isPermissionGranted(int iconCategory, Context context) {

        switch (EntityTypes.ordinal(iconCategory)) {
            case 0:
                return isDefaultLauncher(context);
            case 1:
                return hasNotificationListener(context);
            case 2:
                return false;
            case 3:
                return hasStoragePermission(context);
            case 4:
                return hasContactsPermission(context);
            default:
                return false;
        }
    }

    public static void bindAppWidget(Activity activity,int appWidgetId,AppWidgetProviderInfo appWidgetProviderInfo) {
        // BIND_APPWIDGET is held by system apps, so for other apps this is normally false and the
        // bind dialog below is shown.
        boolean allowBinding = ContextCompat.checkSelfPermission(activity, "android.permission.BIND_APPWIDGET") == PackageManager.PERMISSION_GRANTED;

        // Without the bind permission the user is asked to allow the widget.
        if (!allowBinding) {
            Intent intent = new Intent("android.appwidget.action.APPWIDGET_BIND");
            intent.putExtra("appWidgetId", appWidgetId);
            intent.putExtra("appWidgetProvider", appWidgetProviderInfo.provider);
            // The strict check adds the profile extra only from API 22 on.
            if (Build.VERSION.SDK_INT > 21) {
                intent.putExtra("appWidgetProviderProfile", appWidgetProviderInfo.getProfile());
            }
            try {
                // The answer arrives in the activity's onActivityResult with request code 8014; a
                // missing handler activity is logged as error 59.
                activity.startActivityForResult(intent, 8014);
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 59);
            }
        }
    }

    /** All-files access (API 30+); below that, the storage permissions. */
    public static boolean hasAllFilesAccess(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            // Reflects the special all-files grant, not the runtime storage permissions.
            return android.os.Environment.isExternalStorageManager();
        }
        return hasStoragePermission(context);
    }

    /** The auto start check is due until the user has granted auto start ("XiaomiAutoStart"). */
    public static boolean canCheckAutoStart(Context context) {
        // A key that was never written counts as false, so a fresh install returns true.
        return !PrefsUtils.getBoolean(context, "XiaomiAutoStart", false);
    }

    public static boolean hasStoragePermission(Context context) {
        boolean hasPermission;
        // Only READ_EXTERNAL_STORAGE is checked, while requestStoragePermission asks for write as
        // well.
        if (!storageChecked) {
            boolean hasStorageReadPermission = ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;

            if (hasStorageReadPermission){
                hasPermission = true;
                storageChecked = true;
                storageGranted = true;
            }
            else {
                hasPermission = false;
            }
        } else {
            hasPermission = storageGranted;
        }
        return hasPermission;
    }

    public static boolean hasLocationPermission(Context context) {
        boolean hasLocationReadCoarsePermission = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        boolean hasLocationReadFinePermission = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        // Both must be granted, so a user who allowed only approximate location gets false.
        return hasLocationReadCoarsePermission && hasLocationReadFinePermission;
    }

    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                // LOCATION_MODE exists from API 19; a missing setting is logged and read as
                // disabled.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                Analytics.logError("h1.k",e);
                return false;
            }

            // Any mode other than off, such as battery saving or high accuracy, counts as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            // Before API 19 location counts as enabled when the allowed-providers list is
            // non-empty, e.g. gps,network.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * The result arrives in that activity's onRequestPermissionsResult with the given requestCode;
     * a non-Activity context throws ClassCastException.
     */
    public static void requestLocationPermission(Context context, int requestCode){
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(
                (Activity)context,permissions, requestCode);
    }

    /**
     * Asks for read and write together; results come back under requestCode as for location.
     */
    public static void requestStoragePermission(Context context, int requestCode){
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(
                (Activity)context,permissions, requestCode);
    }


}
