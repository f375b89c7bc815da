/*
 * Builds the database setup for the shortcut-entry table SE and keeps stored launcher entities in
 * step with the live list. On a first run, buildSchemaScripts collects default entities in a fixed
 * order: home, SMS, secondary-role app, app drawer, video apps, a default folder, default
 * packages, gallery and camera. It turns each into an INSERT statement that follows the CREATE
 * script; on later runs only the CREATE script is returned. refreshAsync works on a new thread
 * through the shared static helper and uses isEligible to choose between update, delete and
 * insert. pickByKeyword picks one activity from several offered by a package.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.database.DatabaseSetup;
import app.db.DelaConstants;
import app.data.ColumnValues;
import app.ui2.AppPrefs;
import app.ui2.LabelledEntry;
import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.DeviceUtils;
import app.util2.PrefsUtils;
import app.util2.SqlUtils;

public class ActionState {

    //region Members
    public static final EntityDao helper = new EntityDao();
    //endregion

    //region Methods
    public static boolean isEligible(LauncherEntity entry) {
        // An entity is eligible only when all six tests pass: it is not a launchable tile of type
        // 2 or 3, it is always visible, it is not pinned, its dock index is -1, it is a user app
        // and it has no shortcut. For example, a pinned entity or one with dockIndex 0 returns
        // false.
        int hpos = entry.dockIndex;
        boolean fixed = entry.pinned;
        boolean system = entry.isUserApp() == false;
        boolean noShortcut = (entry.shortcut == null);
        boolean visible = entry.isAlwaysVisible();
        int type = entry.type;
        boolean lnchncleTile = (type == 3 || type == 2) && entry.isLaunchable();
        return !lnchncleTile && visible && !fixed && hpos == -1 && !system && noShortcut;
    }
    /**
     * Returns a setup whose drop statement removes SE and whose create statements are the table
     * SQL, followed on a first run by one INSERT for each collected entity.
     */
    public static DatabaseSetup buildSchemaScripts(Context context) {
        DatabaseSetup setup = new DatabaseSetup();
        String[] createScripts;
        final String manufacturer = PrefsUtils.userAgent;
        SharedPreferences sp = context.getSharedPreferences("MirolixPrefs", Context.MODE_PRIVATE);
        // The flag defaults to true when it was never stored; this method only reads it and does
        // not change it.
        boolean isFirstRun = sp.getBoolean("Is_Application_First_Run", true);
        if(isFirstRun) {
            int pos = 0;
            boolean shareSet = false;
            // userSerial stays 0 unless the main activity and its settings both exist, and only
            // the gallery and camera entities receive it.
            long userSerial = 0;
            AppPrefs appPrefs;
            DelaMain mainScreen = HomeScreenManager.activity;
            if (mainScreen != null && (appPrefs = mainScreen.getLauncherSettings()) != null) {
                userSerial = appPrefs.userSerial;
            }
            ArrayList<LauncherEntity> main = new ArrayList<>();
            int count = 0;
            // Unpinned entities get an SEPos equal to their list index only while that index is
            // below this limit; all others get -1.
            int numItems = 5;
            boolean noCamera = true;
            LauncherEntity app = AppListHelper.getDefaultHomeApp(context);
            if (app != null) {
                main.add(app);
            }

            app = AppListHelper.getDefaultSmsApp(context);
            if (app != null) {
                main.add(app);
            }

            app = HomeScreenManager.secondaryItem;
            if (app == null)
                app = AppListHelper.findAppForRole(context, 5);
            if (app != null) {
                main.add(app);
            }

            // The app drawer entry goes to index 2 only when two entries already exist. For
            // example, with home and SMS present the drawer lands at 2 and pushes the secondary
            // item to 3. shareSet stops the fallback below from adding a second copy.
            if(main.size() >= 2) {
                app = AppListHelper.getAppDrawerActivity(context);
                if (app != null) {
                    main.add(2, app);
                    shareSet = true;
                }
            }

            // Each video package adds at most its first launcher activity, and only while the list
            // holds fewer than 5 entries. A list that already holds 5 gains nothing from this
            // loop.
            for(int i=0; i< DelaConstants.videoAppPackages.length;i++) {
                ArrayList<LauncherEntity> apps = AppListHelper.queryLauncherActivities(context, DelaConstants.videoAppPackages[i], false);
                if (apps.size() > 0 && main.size() < 5) {
                    app = apps.get(0);
                    main.add(app);
                }
            }

            /*If share not yet set use AppDrawer App as share*/
            if (!shareSet) {
                // This runs when the list had fewer than two entries before, or when the drawer
                // lookup returned null. Video apps may since have grown the list to two or more
                // entries, so the drawer can still land at index 2.
                app = AppListHelper.getAppDrawerActivity(context);
                if (app != null) {
                    if (main.size() >= 2)
                        main.add(2, app);
                    else
                        main.add(app);
                }
            }

            // If building the folder throws, folder stays null, the failure is logged with code
            // 46, and the default-package loop below adds no folder.
            LauncherEntity folder = null;
            try {
                String folderTitle = DefaultGroupDao.getDefaultGroupName(context, true, 1);
                String folderNote = DefaultGroupDao.getDefaultGroupNote(context, true, 1);
                AppEntry foldEntry = new AppEntry(folderTitle, 3, folderNote, DateUtils.getCurrentTime(), 2, 0);
                LabelledEntry lEntry = new LabelledEntry(ColumnValues.ActionType.APP_FOLDER_SINGLE_FOLDER, folderTitle, null, foldEntry);
                folder = new LauncherEntity(5, null, null, lEntry, context, true, null, 0);
            } catch (Exception e) {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 46);
            }
            // Each match is pinned with consecutive dockIndex values starting at 0. The folder is
            // added right after the first package whether or not that package was found. If the
            // first package is found, it gets 0 and the folder gets 1; if not, the folder gets 0.
            // The index i also selects the keyword that pickByKeyword reads.
            for (int i = 0; i < DelaConstants.defaultAppPackages.length; i++) {
                ArrayList<LauncherEntity> apps = AppListHelper.queryLauncherActivities(context, DelaConstants.defaultAppPackages[i], false);
                if (apps.size() > 0) {
                    app = pickByKeyword(apps, i);
                    if(app != null) {
                        app.pinned = true;
                        app.dockIndex = pos;
                        main.add(app);
                        ++pos;
                    }
                }
                if (i == 0 && folder != null) {
                    folder.pinned = true;
                    folder.dockIndex = pos;
                    main.add(folder);
                    ++pos;
                }
            }

            PackageManager pm = context.getPackageManager();
            ResolveInfo gallery = null;
            ResolveInfo camera = null;
            if(DeviceUtils.isXiaomi()) {
                /*On Xiaomi the gallery is looked up through the Mi Gallery launcher entry.*/
                Intent mintent = new Intent();
                mintent.setPackage("com.miui.gallery");
                mintent.addCategory(Intent.CATEGORY_LAUNCHER);
                // resolveActivity can return null here, in which case no gallery entity is added.
                gallery = pm.resolveActivity(mintent, 0);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("image/*");
                // With several image viewers, the loop keeps the first one outside the Photos
                // package. If every match is Photos, gallery ends as the last entry of the list.
                List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (apps != null && apps.size() > 0) {
                    if (apps.size() == 1)
                        gallery = apps.get(0);
                    else {
                        // more than one Picture/Gallery app found.
                        gallery = null;
                        for (int i = 0; i < apps.size(); i++) {
                            gallery = apps.get(i);
                            // take the first app that is not Google Photos; Photos stays only when nothing else is found
                            if (!gallery.activityInfo.packageName.toLowerCase().startsWith("com.google.android.apps.photos"))
                                break;
                        }
                    }
                } else {
                    gallery = null;
                }
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (apps != null && apps.size() > 0) {
                // The first handler of the image-capture intent becomes the camera entry.
                camera = apps.get(0);
            } else {
                camera = null;
            }

            if (gallery != null) {
                // Gallery and camera become type-2 entities built straight from their ResolveInfo.
                // They are pinned after the default packages and continue the dockIndex count.
                app = new LauncherEntity(2, gallery, null, null, context, false, null, userSerial);
                app.pinned = true;
                app.dockIndex = pos;
                main.add(app);
                ++pos;
            }

            if (camera != null) {
                app = new LauncherEntity(2, camera, null, null, context, false, null, userSerial);
                app.pinned = true;
                app.dockIndex = pos;
                main.add(app);
                ++pos;

                noCamera = false;
            }

            // This fallback runs only when no image-capture handler exists. Every camera package
            // that yields an activity is added, so more than one camera entry is possible.
            if(noCamera)  {
                for (int i = 0; i < DelaConstants.cameraPackages.length; i++) {
                    ArrayList<LauncherEntity> cameraApps = AppListHelper.queryLauncherActivities(context, DelaConstants.cameraPackages[i], false);
                    if (cameraApps.size() > 0) {
                        app = pickByKeyword(cameraApps, i);
                        if(app != null) {
                            app.pinned = true;
                            app.dockIndex = pos;
                            main.add(app);
                            ++pos;
                        }
                    }
                }
            }

            // One extra slot holds the CREATE statement at index 0, so the table exists before any
            // insert runs. For example, 7 entities give 8 statements, and statement i uses entity
            // i-1.
            count = main.size();
            ++count;
            createScripts = new String[count];
            createScripts[0] = DelaConstants.ShortcutEntryTableSql.createShortcutEntryTableSql;

            for(int i=1; i<count; i++) {
                int idx = i-1;
                LauncherEntity item = main.get(idx);
                int type = ColumnValues.getColumnValue(item.type);
                String contact = SqlUtils.quote(null);
                String pakage = SqlUtils.quote(item.getPackageName());
                // A group-list key is written only for entities that carry a labelled entry, such
                // as the folder; all others store a quoted null.
                String key = SqlUtils.quote(item.labelledEntry != null ? HomeUtils.getEntityKey(item.labelledEntry) : null);
                String activity = null;
                // the gallery and camera entries are stored without an activity name
                if((gallery != null && item.getPackageName().equalsIgnoreCase(gallery.activityInfo.packageName)) ||
                        (camera != null && item.getPackageName().equalsIgnoreCase(camera.activityInfo.packageName))) {
                    // Matching is by package name ignoring case, so any other entry from the
                    // gallery or camera package also loses its activity name.
                    activity = SqlUtils.quote(null);
                } else {
                    activity = SqlUtils.quote(item.getActivityName());
                }
                int usage = 0;
                int hpos = item.dockIndex;
                boolean home = item.pinned;
                int isHome = home ? 1 : 0;
                // A pinned entity gets -1. An unpinned one gets its index while that index is
                // below 5: an unpinned entity at index 3 stores SEPos 3, and one at index 6 stores
                // -1.
                int dpos = !home ? idx < numItems ? idx : -1 : -1;
                // Values follow the column list in order. String values arrive already quoted and
                // integers are written as they are. Locale.US keeps the digits in plain ASCII
                // form.
                createScripts[i] = String.format(Locale.US, "INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s, %s, %s ) VALUES (%s, %s, %s, %s, %s, %s, %s, %s, %s )",
                        "SE", "SEType", "SEContact", "SEApp", "SEActivity", "SEUsage", "SEPos", "SEIsHome", "SEHPos",
                        "SEGroupList", type, contact, pakage, activity, usage, dpos, isHome, hpos, key);
            }

        } else
            createScripts = new String[]{ DelaConstants.ShortcutEntryTableSql.createShortcutEntryTableSql };
        setup.createStatements = createScripts;
        setup.dropStatements = new String[] {"DROP TABLE IF EXISTS SE"};
        return setup;
    }
    /**
     * Reads the keyword from shareActivities at the same index the caller used for its package
     * array. An empty keyword returns the first app. Otherwise it returns the first app whose
     * lower-cased activity name contains the keyword. It returns null when nothing matches or the
     * list is empty.
     */
    public static LauncherEntity pickByKeyword(ArrayList<LauncherEntity> apps, int idx) {
        LauncherEntity app = null;
        if(apps.size() > 0) {
            String keyword = DelaConstants.shareActivities[idx];
            if (!TextUtils.isEmpty(keyword)) {
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).getActivityName().toLowerCase().contains(keyword)) {
                        app = apps.get(i);
                        break;
                    }
                }
            } else
                app = apps.get(0);
        }
        return app;
    }

    /**
     * Returns at once on a null context. Otherwise it opens the shared helper on a background
     * thread, processes the entries, then releases the helper. Any exception is logged under
     * "m1.r1".
     */
    public static void refreshAsync(final Context context, final ArrayList<LauncherEntity> entries) {
        if(context == null) return;
        Thread thread = new Thread( new Runnable() {
            public void run() {
                try {
                    helper.open(context);
                    for(LauncherEntity e : entries) {
                        if(helper.exists(e)) {
                            // Combined with isEligible below, a stored entity is deleted only when
                            // it is eligible and not locked; every other stored entity is updated.
                            boolean delete = !e.locked &&  !e.pinned && e.isUserApp() && (e.shortcut == null) && e.isAlwaysVisible() && !((e.type == 2 || e.type == 3) && e.isLaunchable());
                            if(!delete || !isEligible(e))
                                helper.updateEntity(context, e);
                            else
                                helper.deleteEntity(e);
                        } else {
                            // An entity not yet stored is inserted only when it is not eligible.
                            if(!isEligible(e))
                                helper.insertEntity(e);
                        }
                    }
                    helper.release();
                } catch (Exception ex) {
                    Analytics.logError("m1.r1", ex);
                }
            }

        });

        try {
            // A failure to start the thread is logged with error code 20.
            thread.start();
        } catch (Exception ex) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }
    }
    //endregion
}
