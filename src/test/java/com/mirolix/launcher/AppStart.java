package com.mirolix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirolix.entrypoint.DelaFirstRunActivity;
import com.mirolix.entrypoint.DelaMain;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.browser.ActionItem;
import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.browser.SuggestionServer;
import app.calllog.LogRowsProvider;
import app.contact.FakeContactsProvider;
import app.db.DelaConstants;
import app.types.EntityTypes;
import app.ui2.ContactsFragment;
import app.util2.PermissionUtils;

/**
 * Not a test (no *Test name, so surefire skips it): starts the app as Android does on a fresh
 * install, with Robolectric as the device, and prints and draws each screen.
 *   mvn -B -q test-compile exec:exec@start
 * The Application from the manifest, then DelaMain with the MAIN + HOME intent, which opens the
 * first-run screen; its permission requests are answered as granted and Continue is tapped, which
 * brings up the launcher on its home page. Writes target/screenshots/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp", shadows = AppStart.InstalledLauncherApps.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The host parts Robolectric lacks: the stand-ins of stubs/, empty as on a new phone.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        // LogRowsProvider serves both the call log and SMS. Each registered instance gets the
        // columns its queries read.
        Robolectric.setupContentProvider(LogRowsProvider.class, CallLog.AUTHORITY).columns =
                new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE};
        Robolectric.setupContentProvider(LogRowsProvider.class, "sms").columns =
                new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.TYPE};
        SuggestionServer suggestions = new SuggestionServer();
        // Suggestion requests go to a local server, which is closed at the end of start().
        DelaConstants.suggestUrl = suggestions.urlTemplate();

        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClassName(RuntimeEnvironment.getApplication(), DelaMain.class.getName());
        // Only create() is run: on a fresh install DelaMain starts the first-run screen, and the
        // intent it started is read below.
        DelaMain launch = Robolectric.buildActivity(DelaMain.class, home).create().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("DelaMain (MAIN + HOME) opened " + next.getComponent().getShortClassName());

        ActivityController<DelaFirstRunActivity> firstRun = Robolectric.buildActivity(DelaFirstRunActivity.class, next).setup();
        DelaFirstRunActivity first = firstRun.get();
        // The first-run screen may already request permissions during setup.
        answerGranted(firstRun);
        RecyclerView list = first.findViewById(R.id.rv_permission_list);
        // The rows that ask for runtime permissions (storage, contacts); the other two open system
        // settings screens (home app, notification access), which Robolectric lacks.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (EntityTypes.ordinal(first.permissionItems.get(i).type) < 3) continue;
            // A click requests the row's permission, which is answered at once, as if the user
            // allowed it.
            list.getChildAt(i).performClick();
            answerGranted(firstRun);
        }
        System.out.println("First-run screen:");
        for (int i = 0; i < list.getChildCount(); i++) {
            ActionItem item = first.permissionItems.get(i);
            TextView name = list.getChildAt(i).findViewById(item.labelId);
            System.out.println("  row " + (i + 1) + ": " + name.getText()
                    + (PermissionUtils.isPermissionGranted(item.type, first) ? " (done)" : " (not done)"));
        }
        System.out.println("  button: " + first.actionButton.getText());
        save(first, "start-1-first-run.png");

        first.actionButton.performClick();
        // Continue starts DelaMain. It is built from that exact intent so it receives the same
        // action and extras.
        DelaMain main = Robolectric.buildActivity(DelaMain.class, shadowOf(first).getNextStartedActivity()).setup().get();
        // Three seconds lets delayed work, such as the tour, show before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Launcher, page " + main.pages.getCurrentItem() + ", with the tour: "
                + ((TextView) main.findViewById(R.id.delamain_first_run_demo_title_text)).getText());
        save(main, "start-2-tour.png");
        TextView skip = main.findViewById(R.id.delamain_first_run_demo_skip_button);
        System.out.println("  tapping " + skip.getText());
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Pages are 0 Contacts, 1 Home and 2 All apps.
        showPage(main, 0);
        ContactsFragment contacts = main.getContactsPage();
        System.out.println("Contacts page: " + contacts.entityGrid.getAdapter().getCount() + " contacts, "
                + contacts.pagerAdapter.getContactsFragment().adapter.getCount() + " calls, "
                + contacts.pagerAdapter.getSmsFragment().smsLogAdapter.getCount() + " messages");
        save(main, "start-3-contacts.png");
        showPage(main, 2);
        System.out.println("All apps page: " + labels(main.getAllAppsPage().appsAdapter));
        save(main, "start-4-all-apps.png");
        showPage(main, 1);
        System.out.println("Home page (" + main.pages.getCurrentItem() + "): " + labels(main.getHomeScreen().adapter));
        System.out.println("Dock: " + labels(main.pinnedApps.gridAdapter));
        save(main, "start-5-home.png");
        suggestions.close();
    }

    /** Empties the launcher's shared state, as a new process has it (Robolectric keeps statics between tests). */
    public static void clearLauncherState() {
        HomeScreenManager.instance = null;
        HomeScreenManager.activity = null;
        HomeScreenManager.items.clear();
        HomeScreenManager.gridSlots.clear();
        HomeScreenManager.dockSlots.clear();
        HomeScreenManager.allAppsModel = null;
        HomeScreenManager.contactsModel = null;
    }

    /**
     * Android's LauncherApps lists every installed LAUNCHER activity, from the app's first start on
     * (the Application's first-run seed reads it); Robolectric's lists only those added to it. This
     * one lists those the PackageManager resolves: this app's own, the only app installed here.
     */
    @Implements(LauncherApps.class)
    public static class InstalledLauncherApps extends ShadowLauncherApps {
        @RealObject LauncherApps real;

        @Implementation
        protected List<LauncherActivityInfo> getActivityList(String packageName, UserHandle user) {
            // LauncherApps keeps its context in a private field, which is read by reflection.
            Context context = ReflectionHelpers.getField(real, "mContext");
            ClassLoader loader = AppStart.class.getClassLoader();
            Intent launchers = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
            List<LauncherActivityInfo> out = new ArrayList<>();
            for (ResolveInfo resolved : context.getPackageManager().queryIntentActivities(launchers, 0)) {
                // This is a hidden framework class whose constructor differs between Android
                // levels. A change in the SDK level Robolectric runs can break this call.
                Object internal = ReflectionHelpers.callConstructor(
                        ReflectionHelpers.loadClass(loader, "android.content.pm.LauncherActivityInfoInternal"),
                        ClassParameter.from(ActivityInfo.class, resolved.activityInfo),
                        ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.content.pm.IncrementalStatesInfo"), null),
                        ClassParameter.from(UserHandle.class, user));
                out.add(ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                        ClassParameter.from(Context.class, context), ClassParameter.from(internal.getClass(), internal)));
            }
            return out;
        }
    }

    /** The adapter's cells and the labels of the filled ones. */
    private static String labels(BaseAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Null items are empty cells. They count toward the cells but not toward the filled
            // ones.
            LauncherEntity item = (LauncherEntity) adapter.getItem(i);
            if (item != null) out.add(item.label);
        }
        return adapter.getCount() + " cells, " + out.size() + " filled " + out;
    }

    /**
     * getLastRequestedPermission keeps returning the last request, so the one already answered is
     * remembered. This stops it from being answered twice.
     */
    private static ShadowActivity.PermissionsRequest answered;

    /**
     * Answers the screen's newest permission request, if any, as a user who allows it: the
     * permission dialog pauses the screen, and the screen resumes once it is answered.
     */
    private static void answerGranted(ActivityController<DelaFirstRunActivity> screen) {
        DelaFirstRunActivity first = screen.get();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        // Pausing and resuming mirrors the permission dialog, so any check the screen makes on
        // resume runs again.
        screen.pause();
        // The grant is recorded in the shadow application so later permission checks see it. The
        // callback alone would not change that.
        shadowOf(first.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        screen.resume();
        // Runs the work that resume posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric runs no frames for the pager's smooth scroll: the page is set without it. */
    private static void showPage(DelaMain main, int page) {
        // Passing false skips the smooth scroll, which Robolectric never animates. setPageToPos
        // keeps the launcher's own page state in step with the pager.
        main.pages.pager.setCurrentItem(page, false);
        main.pages.setPageToPos(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the window over a dark fill, as over a wallpaper (the launcher shows it; Robolectric has none). */
    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because Bitmap.createBitmap throws for a width
        // or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The fill goes down first so that the window's transparent areas show it.
        canvas.drawColor(0xFF263238);
        root.draw(canvas);
        System.out.println("  wrote " + Screenshots.savePng(bitmap, name));
    }

    public static void main(String[] args) {
        // This entry point runs outside the Maven test phase. The exit code reports whether
        // start() passed.
        Result r = JUnitCore.runClasses(AppStart.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
