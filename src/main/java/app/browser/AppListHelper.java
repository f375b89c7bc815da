/*
 * Builds lists of LauncherEntity items for launchable activities. On API levels above 25 it uses
 * LauncherApps, otherwise PackageManager intent queries; when those queries throw, it falls back
 * to a per-package scan and then to a shell package listing. New entries reuse state from items
 * HomeScreenManager already holds, through findItem and copyFrom. Role lookups scan visible items,
 * or freshly queried activities when none are visible, using substring tests on the lowercased
 * ResolveInfo text. Winners are stored in HomeScreenManager statics such as the dialer, SMS,
 * primary, secondary, phone and self items, and later calls return the stored entry without
 * scanning again.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Telephony;
import android.text.TextUtils;

import app.types.EntityTypes;
import app.ui2.AppPrefs;
import app.util2.Analytics;
import app.util2.DeviceUtils;
import app.util2.DialerUtils;

import com.mirolix.entrypoint.DelaMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build LauncherEntity lists from the package manager or LauncherApps and cache
 * well-known role entries on HomeScreenManager statics.
 */
public class AppListHelper {

    /**
     * Works in two phases on the same list. First, on the calling thread, entries flagged dirty or
     * lacking an icon are reloaded. Then a background thread asks each entry for its icon, reloads
     * any entry whose icon is still null, and finally asks the activity to refresh. The thread
     * reads the caller's list object, not a snapshot, so the list's contents when the thread runs
     * decide what gets loaded.
     */
    public static void updateAppsAsync(final Context context, final PackageManager packageManager, final ArrayList<LauncherEntity> apps, final int mode) {

        for (int i = 0; i < apps.size(); i++) {
            LauncherEntity entry = apps.get(i);
            // Null slots are skipped in both phases.
            if (entry != null)
                if ((entry.dirty || entry.icon == null)) {
                    entry.loadAppData(context, packageManager, mode, true);
                }

        }

        // Everything inside run happens off the calling thread, including loadAppData and getIcon.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<LauncherEntity> appsList = apps;
                if (appsList != null) {
                    if (appsList.size() > 0) {

                        for (int i = 0; i < appsList.size(); i++) {
                            LauncherEntity entry = appsList.get(i);
                            if (entry != null) {
                                // Only entries that still have no icon after the first phase reach
                                // the second loadAppData call.
                                Drawable icon = entry.getIcon(context, false);
                                if (icon == null) {
                                    entry.loadAppData(context, packageManager, mode, true);
                                }
                            }

                        }

                    }
                }

                // The refresh is posted only while HomeScreenManager.activity is set; otherwise
                // loading finishes with no refresh request.
                if (HomeScreenManager.activity != null) {
                    HomeScreenManager.activity.postRefresh();
                }
            }

        });

        // If the thread cannot start, error code 20 is logged and only the first-phase loads take
        // effect.
        try {
            t.start();
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }


    }

    /**
     * Returns one package's launcher activities as new LauncherEntity items, each inheriting state
     * from the matching item HomeScreenManager already holds. On API levels above 25 it asks
     * LauncherApps for the user whose serial is saved in settings. If that throws, it queries
     * PackageManager limited to the package; if that finds nothing, it runs an unrestricted query
     * and keeps the last entry whose text mentions the package. The result is never null.
     * filterHiddenApps reaches the entity constructor only on the PackageManager paths; the
     * LauncherApps path always passes false.
     */
    public static ArrayList<LauncherEntity> queryLauncherActivities(final Context context, String packageName, boolean filterHiddenApps) {
        PackageManager pm = context.getPackageManager();
        HomeScreenManager manager = HomeScreenManager.getInstance();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        DelaMain activity = HomeScreenManager.activity;
        // Stays 0 unless both the activity and its settings are available.
        long userSerial = 0;


        ArrayList<LauncherEntity> apps = new ArrayList<LauncherEntity>();
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Limits the PackageManager query to this package's activities; a null package name leaves
        // the intent unrestricted.
        mainIntent.setPackage(packageName);

        List<ResolveInfo> apps2 = null;
        boolean doManual = true;

        if (activity != null) {
            AppPrefs prefs = activity.getLauncherSettings();
            if (prefs != null)
                userSerial = prefs.userSerial;
        }

        if (Build.VERSION.SDK_INT > 25) {

            // An exception anywhere in this block leaves doManual true, so the PackageManager path
            // runs instead.
            try {
                LauncherApps launcher = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
                UserHandle myUserHandle = userManager.getUserForSerialNumber(userSerial);

                List<LauncherActivityInfo> apps3 = launcher.getActivityList(packageName, myUserHandle);

                if (apps3 != null) {
                    for (LauncherActivityInfo app : apps3) {
                        String activityName = app.getName();
                        String packageName2 = app.getApplicationInfo().packageName;
                        String msg = "Package = " + packageName2 + "\n" +
                                "Activity = " + activityName + "\n"
                                + "User =" + myUserHandle.toString();

                        // LauncherEntity takes both a ResolveInfo and the LauncherActivityInfo, so
                        // the activity is resolved again through PackageManager.
                        ResolveInfo resolveInfo = DialerUtils.resolveLauncherActivity(pm, packageName, activityName);
                        LauncherEntity entry = new LauncherEntity(2, resolveInfo, null, null, context, false, app, userSerial);
                        // findItem matches on package, activity and user serial. A hit passes the
                        // held item's state to the new entry through copyFrom, so re-querying a
                        // package keeps what the held item carried.
                        LauncherEntity prev = manager.findItem(entry.getPackageName(), entry.getActivityName(), true, userSerial);
                        if (prev != null) {
                            entry.copyFrom(context, prev);
                        }

                        apps.add(entry);

                    }
                }
                // Set whenever the LauncherApps pass finishes without throwing, even if it found
                // no activities, so an empty result does not trigger the fallback.
                doManual = false;

            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 70);
            }
        }

        if (doManual) {

            apps2 = pm.queryIntentActivities(mainIntent, 0);
            if (apps2 != null && apps2.size() > 0) {
                for (ResolveInfo resolveInfo : apps2) {
                    LauncherEntity entry = new LauncherEntity(2, resolveInfo, null, null, context, filterHiddenApps, null, userSerial);
                    LauncherEntity prev = manager.findItem(entry.getPackageName(), entry.getActivityName(), true, userSerial);
                    if (prev != null) {
                        entry.copyFrom(context, prev);
                    }

                    apps.add(entry);

                }
            } else {

                // The package-bound query returned nothing, so this branch queries every launcher
                // activity and matches on text instead.
                final PackageManager pm2 = context.getPackageManager();
                //get a list of installed apps.
                Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);

                LauncherEntity found = null;
                // If the unrestricted query throws, queryAllLaunchers rebuilds the list one
                // package at a time; it can return null, which the next check handles.
                try {

                    apps2 = pm2.queryIntentActivities(intent2, 0);
                } catch (Exception e) {
                    Analytics.logError("m1.o", e);
                    apps2 = AppListHelper.queryAllLaunchers(context, pm2);
                }
                if (apps2 != null) {
                    long userSerial2 = 0;

                    if (activity != null) {
                        AppPrefs prefs = activity.getLauncherSettings();
                        if (prefs != null)
                            userSerial2 = prefs.userSerial;
                    }


                    // the last matching activity wins
                    for (int i = 0; i < apps2.size(); i++) {
                        ResolveInfo app = apps2.get(i);
                        String msg = app.toString().toLowerCase();
                        CharSequence label = app.activityInfo.loadLabel(pm2);
                        String className = label != null ? label.toString() : null;

                        // This is a substring test on lowercased text, so asking for package a.b
                        // also matches an activity of a.b.c.
                        if (msg.contains(packageName)) {
                            found = new LauncherEntity(2, app, null, null, context, filterHiddenApps, null, userSerial2);
                        }
                    }
                }

                // At most one entry is added on this path, unlike the other two.
                if (found != null) apps.add(found);
            }


        }


        return apps;
    }

    /**
     * Collects every launchable activity and gives each entry a priority taken from the cache. On
     * API levels above 25 it walks every profile LauncherApps reports; otherwise it uses one
     * PackageManager query. Entries whose package passes isGoogleApp get the rank of the group
     * named by getDefaultGroupName with index 1, other non-hidden entries get the rank of the
     * group with index 2, and hidden entries keep their default. If any LauncherApps activity
     * cannot be resolved to a ResolveInfo, everything gathered so far is dropped and the
     * PackageManager path rebuilds the list.
     */
    public static ArrayList<LauncherEntity> getLaunchableApps(final Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

        // Both priorities stay 0 when the cache is absent or either group entry is not found.
        int primaryPriority = 0;
        int secondaryPriority = 0;

        ItemCache cache = HomeScreenManager.getAllAppsModel();

        final PackageManager pm = context.getPackageManager();


        if (cache != null) {

            String pri = DefaultGroupDao.getDefaultGroupName(context, true, 1);
            String sec = DefaultGroupDao.getDefaultGroupName(context, true, 2);

            // The rank of the cached entry for the group name becomes the priority used below.
            AppEntry e1 = cache.find(pri, 3);
            if (e1 != null) primaryPriority = e1.rank;

            AppEntry e2 = cache.find(sec, 3);
            if (e2 != null) secondaryPriority = e2.rank;

        }

        boolean doManual = true;
        ArrayList<ResolveInfo> apps2 = new ArrayList<ResolveInfo>();
        ArrayList<LauncherEntity> apps = new ArrayList<LauncherEntity>();

        if (Build.VERSION.SDK_INT > 25) {

            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);

            // Cleared before the loop and set again only by an unresolvable activity, which also
            // stops the profile loop.
            doManual = false;
            List<UserHandle> profiles = launcherApps.getProfiles();
            int numProfiles = profiles.size();
            for (int i = 0; i < numProfiles && !doManual; i++) {
                UserHandle profile = profiles.get(i);
                List<LauncherActivityInfo> launcherApps1 = launcherApps.getActivityList(null, profile);

                // Each profile's own serial is stored on its entries, whereas the manual path
                // stamps one saved serial on all of them.
                long userSerial = userManager.getSerialNumberForUser(profile);

                for (LauncherActivityInfo app : launcherApps1) {
                    String packageName2 = app.getApplicationInfo().packageName;
                    String activityName = app.getName();
                    String dn = app.getApplicationInfo().packageName;
                    String msg = "Package = " + packageName2 + "\n" +
                            "Activity = " + activityName + "\n"
                            + "User =" + profile.toString();

                    // A single null result, in any profile, discards entries already collected
                    // from earlier profiles as well.
                    ResolveInfo resInfo = DialerUtils.resolveLauncherActivity(pm, packageName2, activityName);
                    if (resInfo == null) {
                        doManual = true;
                        apps.clear();
                        apps2.clear();
                        // The break leaves the inner loop and the outer loop stops on doManual, so
                        // the manual path starts from empty lists.
                        break;
                    } else {

                        LauncherEntity entry = new LauncherEntity(2, resInfo, null, null, context, false, app, userSerial);

                        // Example: with primaryPriority 5 and secondaryPriority 2, a package
                        // containing "google." gets 5, a visible other package gets 2, and a
                        // hidden one keeps the value LauncherEntity set.
                        if (isGoogleApp(entry.getPackageName())) {
                            entry.priority = primaryPriority;
                        } else if (!entry.hidden) {
                            entry.priority = secondaryPriority;
                        }

                        apps.add(entry);
                        // On this path apps2 is filled only so it can be cleared together with
                        // apps; after a successful pass it is never read.
                        apps2.add(resInfo);
                    }

                }
            }
        }

        if (doManual) {
            // The launcher category is added only here, because the LauncherApps path never uses
            // this intent.
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> apps1 = null;
            // If the query throws, queryAllLaunchers scans each installed package; a null from it
            // leaves the list empty.
            try {
                apps1 = pm.queryIntentActivities(mainIntent, 0);
            } catch (Exception e) {
                Analytics.logError("m1.o", e);
                apps1 = AppListHelper.queryAllLaunchers(context, pm);
            }

            if (apps1 != null) {
                // apps2 was cleared when the LauncherApps pass failed, so it holds only this query.
                apps2.addAll(apps1);
            }

            // Every manual entry shares the saved user serial, or 0 when no settings are
            // available.
            long userSerial2 = 0;
            DelaMain activity = HomeScreenManager.activity;

            if (activity != null) {
                AppPrefs prefs = activity.getLauncherSettings();
                if (prefs != null)
                    userSerial2 = prefs.userSerial;
            }

            for (ResolveInfo info : apps2) {

                LauncherEntity entry = new LauncherEntity(2, info, null, null, context, false, null, userSerial2);

                if (isGoogleApp(entry.getPackageName())) {
                    entry.priority = primaryPriority;
                } else if (!entry.hidden) {
                    entry.priority = secondaryPriority;
                }

                apps.add(entry);
            }
        }


        // Never null; empty when no launcher activity was found.
        return apps;
    }

    /**
     * Finds the entry that fills the role selected by EntityTypes.ordinal(role), using substring
     * tests on each candidate's lowercased ResolveInfo text, and for most roles also stores the
     * winner in the matching HomeScreenManager static. When visible custom items exist, they are
     * the only candidates: the first pass returns the first item that passes the role's main test,
     * and a looser second pass for the launcher, files and dialer cases runs only if nothing
     * matched. Otherwise launcher activities come from PackageManager and become new entities
     * under the same two-pass scheme. Returns null when nothing matches.
     */
    public static LauncherEntity findAppForRole(final Context context, int role) {

        boolean isCustom = true;

        // isCustom is fixed at true, so only the custom visible list is consulted.
        ArrayList<LauncherEntity> apps4 = HomeScreenManager.getVisibleItems(isCustom);
        LauncherEntity selected = null;

        // Only an empty visible list, not a failed match, sends the search to PackageManager.
        if (apps4.size() != 0) {
            for (int i = 0; i < apps4.size(); i++) {
                LauncherEntity entryx = apps4.get(i);
                if (entryx != null) {
                    // Each non-null item's resolveInfo is dereferenced, so every visible item
                    // needs one.
                    ResolveInfo info = entryx.resolveInfo;
                    String msg = info.toString().toLowerCase();
                    String className = info.activityInfo.name;

                    // An ordinal outside the listed cases matches nothing in any pass.
                    switch (EntityTypes.ordinal(role)) {
                        case 0: //dialer
                            if (msg.toLowerCase().contains("com.android.phone")) {
                                selected = entryx;
                                HomeScreenManager.setDialerItem(selected);
                            }

                            break;
                        case 3: //home launcher
                            if (msg.toLowerCase().contains("com.mirolix.entrypoint.delamain")) {
                                selected = entryx;
                                HomeScreenManager.primaryItem = selected;
                            }


                            break;
                        case 1: //files
                            if (msg.toLowerCase().contains("com.") && msg.toLowerCase().contains("filemanager")) {
                                selected = entryx;
                            } else if (msg.toLowerCase().contains("com.sec.android.app.myfiles")) {
                                // not selected from the visible items
                            }

                            break;
                        case 2: //sms
                            // && binds tighter than ||, so this reads as: a "com." text with
                            // ".mms", or either messaging package, or ".android." together with
                            // ".messaging".
                            if (msg.toLowerCase().contains("com.") && msg.toLowerCase().contains(".mms") || msg.toLowerCase().contains("com.samsung.android.messaging") ||
                                    msg.toLowerCase().contains("com.google.android.apps.messaging") || msg.toLowerCase().contains(".android.") && msg.toLowerCase().contains(".messaging")) {
                                selected = entryx;
                                HomeScreenManager.setSmsAppItem(selected);
                            }

                            break;
                        case 4: //contacts
                            // On the two device families checked by DeviceUtils, only the contacts
                            // package's people activity qualifies. Elsewhere any of the broader
                            // tests does, with && binding only the last pair.
                            if (DeviceUtils.isRealme() || DeviceUtils.isOppo()) {
                                if (msg.toLowerCase().contains("com.android.contacts") && msg.toLowerCase().contains("peopleactivity")) {
                                    selected = entryx;
                                    HomeScreenManager.secondaryItem = selected;
                                }
                            } else
                                if (msg.toLowerCase().contains("com.android.contacts") || msg.toLowerCase().contains(".allcontactsactivity") ||
                                        msg.toLowerCase().contains("com.samsung.android.contacts") || msg.toLowerCase().contains("com.oneplus.contacts") &&
                                        msg.toLowerCase().contains(".oppeopleactivity")) {
                                    selected = entryx;
                                    HomeScreenManager.secondaryItem = selected;
                                }

                            break;

                        case 5: //phone
                            if (msg.toLowerCase().contains("com.mirolix.raldevan.raldevan")) {
                                selected = entryx;
                                HomeScreenManager.phoneItem = selected;
                            }

                            break;
                    }
                }

                // Stops at the first hit, so list order decides between several matching items.
                if (selected != null) break;
            }


            // The fallback tests are looser; for example, any "com." text mentioning "explorer"
            // qualifies for files.
            if (selected == null) {

                // the last matching item wins
                for (int i = 0; i < apps4.size(); i++) {
                    LauncherEntity entryx = apps4.get(i);
                    String msg = entryx.resolveInfo.toString().toLowerCase();

                    switch (EntityTypes.ordinal(role)) {
                        case 3: //home launcher

                            if (msg.toLowerCase().contains("com.mirolix.entrypoint.delamain")) {
                                selected = entryx;
                                HomeScreenManager.primaryItem = selected;
                            }

                            break;
                        case 1: //files
                            if (msg.toLowerCase().contains("com.") && msg.toLowerCase().contains("explorer")) {
                                selected = entryx;
                            }

                            break;
                        case 0: //dialer
                            // Parsed as (contacts package and "dial") or "dialer"; msg is already
                            // lowercase, so the bare contains call also works.
                            if (msg.toLowerCase().contains("com.android.contacts") && msg.toLowerCase().contains("dial") || msg.contains("dialer")) {
                                selected = entryx;
                                HomeScreenManager.setDialerItem(selected);
                            }

                            break;
                    }

                }

            }

            return selected;

        } else {

            // No visible items exist yet, so candidates come straight from PackageManager, and
            // each match becomes a new LauncherEntity built with the hidden filter on.
            Intent oldIntent = new Intent(Intent.ACTION_MAIN, null);
            oldIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            final PackageManager pm = context.getPackageManager();


            List<ResolveInfo> apps2 = null;
            try {
                apps2 = pm.queryIntentActivities(oldIntent, 0);
            } catch (Exception e) {
                Analytics.logError("m1.o", e);
                apps2 = AppListHelper.queryAllLaunchers(context, pm);
            }

            long userSerial2 = 0;
            DelaMain activity = HomeScreenManager.activity;
            AppPrefs prefs;

            if (activity != null) {
                prefs = activity.getLauncherSettings();
                if (prefs != null)
                    userSerial2 = prefs.userSerial;
            }


            LauncherEntity entry = null;

            if (apps2 != null) {
                for (int i = 0; i < apps2.size(); i++) {
                    ResolveInfo app = apps2.get(i);
                    // Setting cont ends the scan at the first match for every case except phone.
                    boolean cont = false;

                    String msg = app.toString().toLowerCase();

                    switch (EntityTypes.ordinal(role)) {
                        case 0: //dialer
                            // Unlike the visible-item pass, this first pass also accepts any text
                            // containing "dialer".
                            if (msg.toLowerCase().contains("com.android.phone") || msg.contains("dialer")) {
                                entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);
                                HomeScreenManager.setDialerItem(entry);
                                cont = true;
                            }

                            break;
                        case 3: //home launcher
                            if (msg.toLowerCase().contains("com.mirolix.entrypoint.delamain")) {
                                entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);
                                HomeScreenManager.primaryItem = entry;
                                cont = true;
                            }


                            break;
                        case 1: //files
                            if (msg.toLowerCase().contains("com.") && msg.toLowerCase().contains("filemanager")) {
                                entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);

                                cont = true;
                            } else if (msg.toLowerCase().contains("com.sec.android.app.myfiles")) {
                                entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);

                                cont = true;
                            }

                            break;
                        case 2: //sms
                            // In this branch SMS uses only the ".mms" test; the messaging packages
                            // accepted from visible items are not checked.
                            if (msg.toLowerCase().contains("com.") && msg.toLowerCase().contains(".mms")) {
                                entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);
                                HomeScreenManager.setSmsAppItem(entry);
                                cont = true;
                            }

                            break;
                        case 4: //contacts
                            if (DeviceUtils.isRealme() || DeviceUtils.isOppo()) {
                                if (msg.toLowerCase().contains("com.android.contacts") && msg.toLowerCase().contains("peopleactivity")) {
                                    entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);
                                    HomeScreenManager.secondaryItem = entry;
                                    cont = true;
                                }
                            } else
                            if (msg.toLowerCase().contains("com.android.contacts")  || msg.toLowerCase().contains(".allcontactsactivity") ||
                                    msg.toLowerCase().contains("com.samsung.android.contacts") || msg.toLowerCase().contains("com.oneplus.contacts") &&
                                    msg.toLowerCase().contains(".oppeopleactivity")) {

                                entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);
                                HomeScreenManager.secondaryItem = entry;
                                cont = true;
                            }


                            break;

                        case 5: //phone
                            // keeps scanning, so the last match wins
                            if (msg.toLowerCase().contains("com.mirolix.raldevan.raldevan")) {

                                entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);
                                HomeScreenManager.phoneItem = entry;
                            }

                            break;
                    }


                    if (cont) break;

                }
            }

            // The second pass covers only files and dialer. Its dialer entry is returned but not
            // stored through setDialerItem, unlike the first pass.
            if (entry == null) {

                if (apps2 != null) {
                    for (int i = 0; i < apps2.size(); i++) {
                        ResolveInfo app = apps2.get(i);
                        boolean cont = false;

                        String msg = app.toString().toLowerCase();

                        switch (EntityTypes.ordinal(role)) {
                            case 1: //files
                                if (msg.toLowerCase().contains("com.") && msg.toLowerCase().contains("explorer")) {
                                    entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);


                                    cont = true;
                                }

                                break;
                            case 0: //dialer


                                if (msg.toLowerCase().contains("com.android.contacts") && msg.toLowerCase().contains("dial")) {
                                    entry = new LauncherEntity(2, app, null, null, context, true, null, userSerial2);

                                    cont = true;
                                }


                                break;
                        }


                        if (cont) break;

                    }
                }
            }

            // Null when neither pass matched or the query list itself was null.
            return entry;
        }


    }

    /**
     * Returns HomeScreenManager's cached dialer item, or resolves one. It first calls
     * findAppForRole with role 1, then falls back to the activity DialerUtils.findDialerActivity
     * picks, reusing the held item for that package or building a new entry with the saved user
     * serial. Any result is stored back as the dialer item, so later calls return it without
     * searching.
     */
    public static LauncherEntity getDefaultHomeApp(final Context context) {
        LauncherEntity selected = null;
        ResolveInfo info;

        selected = HomeScreenManager.dialerItem;

        if (selected == null) {

            selected = AppListHelper.findAppForRole(context, 1);

            if (selected == null) {

                info = DialerUtils.findDialerActivity(context.getPackageManager());

                if (info != null) {
                    String packageName = info.activityInfo.packageName;
                    if (!TextUtils.isEmpty(packageName)) {

                        if (HomeScreenManager.getInstance() != null) {
                            // findByPackage is called only when a manager instance exists; without
                            // one, a new entry is always built.
                            selected = HomeScreenManager.findByPackage(packageName);

                        }
                        if (selected == null) {

                            long userSerial = 0;
                            DelaMain activity = HomeScreenManager.activity;
                            AppPrefs prefs;

                            if (activity != null) {
                                prefs = activity.getLauncherSettings();
                                if (prefs != null)
                                    userSerial = prefs.userSerial;
                            }

                            selected = new LauncherEntity(2, info, null, null, context, true, null, userSerial);

                        }
                    }

                }

            }

            // Stored even when findAppForRole supplied the result and may already have set it.
            if (selected != null)
                HomeScreenManager.setDialerItem(selected);
        }


        return selected;
    }

    /**
     * Returns HomeScreenManager's cached SMS item, or resolves the default SMS app. On API levels
     * above 18 it uses the launcher activity of the package Telephony reports as default; on older
     * levels, the first handler of the mms-sms type. The found package reuses a held item when one
     * exists, otherwise a new entry is built. Only when no activity resolved at all does it fall
     * back to findAppForRole with role 3. Any result is cached as the SMS item.
     */
    public static LauncherEntity getDefaultSmsApp(final Context context) {
        LauncherEntity selected = null;


        selected = HomeScreenManager.smsAppItem;

        if (selected == null) {
            ResolveInfo info = null;
            PackageManager pm = context.getPackageManager();
            // API 19 and later, where Telephony.Sms.getDefaultSmsPackage is available.
            if (Build.VERSION.SDK_INT > 18) {
                String defaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
                Intent dummy = new Intent();
                // A null default package resolves nothing, so info stays null.
                dummy.setPackage(defaultPackage);
                dummy.setAction(Intent.ACTION_MAIN);
                dummy.addCategory(Intent.CATEGORY_LAUNCHER);
                if (defaultPackage != null)
                    info = pm.resolveActivity(dummy, 0);

            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("vnd.android-dir/mms-sms");

                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
                if (activities != null) {
                    if (activities.size() > 0) {
                        // The first handler in PackageManager's returned order is taken.
                        info = activities.get(0);

                    }
                }

            }

            if (info != null) {
                String packageName = info.activityInfo.packageName;
                if (!TextUtils.isEmpty(packageName)) {

                    if (HomeScreenManager.getInstance() != null) {
                        selected = HomeScreenManager.findByPackage(packageName);

                    }
                    if (selected == null) {

                        long userSerial = 0;
                        DelaMain activity = HomeScreenManager.activity;
                        AppPrefs prefs;

                        if (activity != null) {
                            prefs = activity.getLauncherSettings();
                            if (prefs != null)
                                userSerial = prefs.userSerial;
                        }

                        selected = new LauncherEntity(2, info, null, null, context, true, null, userSerial);

                    }
                }

            }

            // Tests info rather than selected, so an empty package name returns null without
            // trying the role search.
            if (info == null)
                selected = AppListHelper.findAppForRole(context, 3);
            if (selected != null)
                HomeScreenManager.setSmsAppItem(selected);
        }

        return selected;
    }


    /**
     * Returns the cached self item, or finds this package's show-apps activity. It looks first
     * among items the manager holds, then queries the package's own launcher activities with the
     * hidden filter on and takes the first whose lowercased activity name contains the class
     * string. A found entry is cached in HomeScreenManager.selfItem; otherwise null is returned
     * and nothing is cached.
     */
    public static LauncherEntity getAppDrawerActivity(final Context context) {
        LauncherEntity entryGetApps = HomeScreenManager.selfItem;

        if (entryGetApps == null) {

            HomeScreenManager manager = HomeScreenManager.getInstance();
            long userSerial = 0;
            DelaMain activity = HomeScreenManager.activity;
            AppPrefs prefs;

            if (activity != null) {
                prefs = activity.getLauncherSettings();
                if (prefs != null)
                    userSerial = prefs.userSerial;
            }

            // Skipped when no manager instance exists, which leaves only the query path.
            if (manager != null)
                entryGetApps = manager.findItem("com.mirolix.launcher", "com.mirolix.entrypoint.delashowappsactivity", false, userSerial);

            if (entryGetApps == null) {

                String selfPackage = "com.mirolix.launcher";

                ArrayList<LauncherEntity> list4 = AppListHelper.queryLauncherActivities(context, selfPackage, true);

                if (list4.size() > 0) {
                    for (int j = 0; j < list4.size(); j++) {
                        LauncherEntity entryx = list4.get(j);
                        // Lowercasing the activity name makes the test case-insensitive against
                        // the all-lowercase class string.
                        if (entryx.getActivityName().toLowerCase().contains("com.mirolix.entrypoint.delashowappsactivity")) {
                            entryGetApps = entryx;
                            break;

                        }
                    }

                }
            }

            if (entryGetApps != null) {
                HomeScreenManager.selfItem = entryGetApps;
            }

        }

        return entryGetApps;

    }

    /**
     * Rebuilds a launcher-activity list by querying each installed package for its MAIN/LAUNCHER
     * activities and keeping only the first one, so a package with several launcher activities
     * contributes a single entry. It serves as the fallback when one unrestricted query throws.
     * Any exception discards the partial list and returns null, so callers must check for null.
     */
    public static List<ResolveInfo> queryAllLaunchers(final Context context, PackageManager pm) {
        List<ResolveInfo> rInfo = null;

        try {
            List<PackageInfo> pkgAppsList2 = getInstalledPackagesSafe(context);


            rInfo = new ArrayList<ResolveInfo>();

            for (PackageInfo info : pkgAppsList2) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);

                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainIntent.setPackage(info.packageName);

                // One query per installed package, run through the context's PackageManager rather
                // than the pm argument.
                List<ResolveInfo> dummyInfo = context.getPackageManager().queryIntentActivities(mainIntent, 0);

                // A package with no launcher activity gives null and is skipped.
                ResolveInfo resInfo = dummyInfo.isEmpty() ? null : dummyInfo.get(0);

                ApplicationInfo appInfo = info.applicationInfo;

                CharSequence label = appInfo.loadLabel(pm);
                String appName = label != null ? label.toString() : null;

                if (resInfo != null) {
                    rInfo.add(resInfo);
                }

            }
        } catch (Exception e) {
            Analytics.logError("m1.o", e);
            rInfo = null;
        }

        return rInfo;
    }

    /**
     * Returns the installed packages from PackageManager. If that call throws, it rebuilds the
     * list by running the shell command that lists packages and looking up each name. In that
     * fallback the result is a list, possibly empty or partial: any failure while reading ends the
     * loop but keeps the packages already added.
     */
    public static List<PackageInfo> getInstalledPackagesSafe(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgAppsList = null;
        try {
            pkgAppsList = pm.getInstalledPackages(0);
        } catch (Exception e1) {
            BufferedReader reader = null;
            // fall back to listing packages through the shell
            try {
                // Created before the command runs, so a failing fallback still returns an empty
                // list rather than null.
                pkgAppsList = new ArrayList<PackageInfo>();

                Process process = Runtime.getRuntime().exec("pm list packages");
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));


                String line;
                while ((line = reader.readLine()) != null) {
                    // Takes the text after the first ':'. For example, "package:a.b" gives "a.b";
                    // a line without ':' is used whole, because indexOf returns -1 and the
                    // substring starts at 0.
                    String pkgName = line.substring(line.indexOf(':') + 1);
                    // A name getPackageInfo cannot find throws, which ends the loop and skips
                    // waitFor.
                    PackageInfo pInfo = pm.getPackageInfo(pkgName, 0);
                    pkgAppsList.add(pInfo);
                }

                // Reached only after the output stream hits its end.
                process.waitFor();

            } catch (Exception e) {
                Analytics.logError("m1.o", e);

            } finally {
                // The reader is closed whether reading succeeded or failed; a close error is only
                // printed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return pkgAppsList;
    }

    /**
     * True when the lowercased package name contains "google." or either of the two com.android
     * package names tested here. For example, "x.google.y" matches and "com.example.app" does not.
     * A null name throws NullPointerException.
     */
    public static boolean isGoogleApp(String packageName) {
        return packageName.toLowerCase().contains("google.") ||
                packageName.toLowerCase().contains("com.android.vending") || packageName.toLowerCase().contains("com.android.chrome");

    }


}
