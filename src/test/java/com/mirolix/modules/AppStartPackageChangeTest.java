/*
 * Feeds package install and removal into the launcher's model and checks it through
 * HomeScreenManager.findByPackage. In the first test, the launcher registers HomeScreenManager
 * with AppRegistry 2 s after it is created. deliver() then hands each broadcast to the manifest's
 * DelaAppPackageChangeListener. installNotesApp must run before ACTION_PACKAGE_ADDED, because an
 * added package with no launcher activity leaves the model unchanged. The second test skips
 * broadcasts: it records the package as changed at the sequence number the launcher stored, then
 * cycles the activity so resume picks the change up.
 */
package com.mirolix.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.mirolix.entrypoint.DelaMain;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.browser.HomeScreenManager;
import app.registry.AppRegistry;

/** Package broadcasts reach the launcher's model through DelaAppPackageChangeListener. */
@RunWith(RobolectricTestRunner.class)
public class AppStartPackageChangeTest {

    /**
     * Every helper and assertion uses this package name.
     */
    private static final String PKG = "com.example.notes";

    /** Installs an app with one launcher activity, as the package manager and LauncherApps list it. */
    private static void installNotesApp(Application app) {
        // The application and its single exported, enabled activity are registered with the shadow
        // package manager as one PackageInfo.
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = PKG;
        appInfo.name = "Notes";
        appInfo.enabled = true;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = PKG;
        activity.name = PKG + ".NotesActivity";
        activity.applicationInfo = appInfo;
        activity.exported = true;
        activity.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = appInfo;
        info.activities = new ActivityInfo[] {activity};
        shadowOf(app.getPackageManager()).installPackage(info);
        // LauncherActivityInfo has no public constructor, so reflection builds it from the same
        // activity under the current user.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activity,
                        new IncrementalStatesInfo(false, 1f, 0), Process.myUserHandle())));
        // Adding the activity to the LauncherApps shadow lets the launcher find it when it lists
        // launchable activities.
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                .addActivity(Process.myUserHandle(), launcherInfo);
    }

    /**
     * Hands a package broadcast to the receiver the manifest registers for its action (Robolectric
     * registers manifest receivers by action only, so a "package:" intent does not match there).
     */
    private static void deliver(Application app, String action) {
        // Exactly one receiver must match the bare action, and it must be the launcher's listener,
        // so a change to the manifest registration fails here.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(action));
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof DelaAppPackageChangeListener);
        // The delivered intent carries the "package:" data the listener reads. Idling then runs
        // whatever the listener posts.
        receivers.get(0).onReceive(app, new Intent(action, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<DelaMain> launch(Application app) {
        // Clears the first-run flag with a synchronous commit, so DelaMain opens home and not the
        // first-run screen.
        app.getSharedPreferences("MirolixPrefs", 0).edit().putBoolean("Is_First_Run", false).commit();
        return Robolectric.buildActivity(DelaMain.class).setup();
    }

    @Test
    public void installedAndRemovedAppsReachTheLauncherModel() {
        Application app = RuntimeEnvironment.getApplication();
        launch(app);
        // The launcher joins the package listeners 2 s after it is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeScreenManager manager = HomeScreenManager.getInstance();
        // The flag and the registry entry both confirm that the listener joined.
        assertTrue(manager.packageListenerAdded);
        assertTrue(AppRegistry.current().listeners.contains(manager));
        // Before any broadcast the package is absent from the model.
        assertNull(HomeScreenManager.findByPackage(PKG));

        // An added package without a launcher activity changes nothing.
        deliver(app, Intent.ACTION_PACKAGE_ADDED);
        assertNull(HomeScreenManager.findByPackage(PKG));

        installNotesApp(app);
        deliver(app, Intent.ACTION_PACKAGE_ADDED);
        // Once the launcher activity exists, the same broadcast adds an entry that names it.
        assertEquals(PKG + ".NotesActivity", HomeScreenManager.findByPackage(PKG).getActivityName());

        // The package is removed from the package manager first, so the listener sees it gone when
        // the broadcast arrives.
        shadowOf(app.getPackageManager()).removePackage(PKG);
        deliver(app, Intent.ACTION_PACKAGE_FULLY_REMOVED);
        assertNull(HomeScreenManager.findByPackage(PKG));
        // Every item is scanned as well, so no entry for the package may remain anywhere in the
        // list.
        for (int i = 0; i < HomeScreenManager.items.size(); i++) {
            assertFalse(PKG.equals(HomeScreenManager.items.get(i).getPackageName()));
        }
    }

    @Test
    public void anAppInstalledWhileAwayIsPickedUpOnTheNextResume() throws Exception {
        // From API 26 on no PACKAGE_ADDED reaches a manifest receiver; the launcher asks the
        // package manager for the packages changed since the sequence stored at start.
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DelaMain> controller = launch(app);
        installNotesApp(app);
        // Marks PKG as changed at the sequence value the launcher saved in DelaCurSeq; a missing
        // key would read as -1.
        shadowOf(app.getPackageManager()).addChangedPackage(
                app.getSharedPreferences("MirolixPrefs", 0).getInt("DelaCurSeq", -1), PKG);
        // Stopping and resuming the activity triggers the changed-package query.
        controller.pause().stop().start().resume();
        // Polls for up to 100 × 50 ms = 5 s until the model lists the package.
        for (int i = 0; i < 100 && HomeScreenManager.findByPackage(PKG) == null; i++) Thread.sleep(50);
        assertEquals(PKG + ".NotesActivity", HomeScreenManager.findByPackage(PKG).getActivityName());
    }
}
