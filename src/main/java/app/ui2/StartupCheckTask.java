/*
 * Startup checks for the launcher activity. It resets the resume counter, then compares sampled
 * wallpaper colors with the cached ones and posts a MainActionTask when they differ. It asks the
 * package manager for packages changed since the stored sequence number, and reruns the home
 * screen manager's startup when any changed. When window insets are available, it re-checks the
 * navigation bar mode one second later and updates the layout insets if the mode changed.
 */
package app.ui2;

import android.content.Context;
import android.content.pm.ChangedPackages;
import android.os.Build;
import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import app.browser.HomeScreenManager;
import app.util.Checks;
import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.PrefsUtils;
import app.util2.WallpaperUtils;

public class StartupCheckTask implements Runnable {
    public final DelaMain appContext;
    public final DelaMain activity;

    @Override
    public void run() {
        this.appContext.resumeCount = 0;
        DateUtils.getCurrentTime().longValue();
        DelaMain wallpaperHost = this.activity;
        int[] cachedSizes = WallpaperUtils.cachedSizes;
        boolean wallpaperChanged;
        // compare the sampled wallpaper colors with the cached ones
        try {
            android.graphics.Bitmap bi = WallpaperUtils.getCurrentWallpaperBitmap(wallpaperHost);
            if ((bi != null) && (WallpaperUtils.cachedSizes != null)) {
                int[] reading = Checks.sampleColors(bi);
                int diff = 0;
                int length = WallpaperUtils.cachedSizes.length;
                // Arrays of different lengths keep diff at 0, so only equal-length arrays with a
                // differing entry count as a change; the loop stops at the first mismatch.
                if (reading.length == length) {
                    for (int i = 0; (diff == 0) && (i < length); i++) {
                        if (WallpaperUtils.cachedSizes[i] != reading[i]) {
                            diff = 1;
                        }
                    }
                }
                wallpaperChanged = diff != 0;
            } else {
                // Without both a bitmap and a cache, a change is reported only when exactly one of
                // them is missing. No wallpaper now with a cache present counts as a change, as
                // does a wallpaper with no cache; both missing does not.
                boolean noWallpaperNow = bi == null;
                boolean noCachedColors;
                if (WallpaperUtils.cachedSizes != null) {
                    noCachedColors = false;
                } else {
                    noCachedColors = true;
                }
                wallpaperChanged = noWallpaperNow != noCachedColors;
            }
        } catch (Exception e) {
            // Any failure while reading or sampling is logged to analytics and then treated as no
            // change.
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 40);
            wallpaperChanged = false;
        }
        if (wallpaperChanged) {
            this.activity.runOnUiThread(new MainActionTask(this.appContext, 1));
        }
        DateUtils.getCurrentTime().longValue();
        DateUtils.getCurrentTime().longValue();
        Context context = this.appContext;
        ChangedPackages changed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The stored sequence defaults to 0. getChangedPackages exists from API 26 (O) and
            // returns null when nothing has changed since that sequence.
            int sequence = context.getSharedPreferences("MirolixPrefs", 0).getInt("DelaCurSeq", 0);
            changed = context.getPackageManager().getChangedPackages(sequence);
            if (changed != null) {
                // Saving the returned sequence means the next run only sees changes made after
                // this one.
                PrefsUtils.putInt(context, "DelaCurSeq", changed.getSequenceNumber());
            }
            if (changed != null && changed.getPackageNames() != null
                    && changed.getPackageNames().size() > 0) {
                changed.getPackageNames().size();
            }
        } else {
            changed = null;
        }
        DateUtils.getCurrentTime().longValue();
        if (changed != null) {
            HomeScreenManager manager = HomeScreenManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && changed.getPackageNames() != null
                    && changed.getPackageNames().size() > 0) {
                changed.getPackageNames().size();
                // Startup is rerun only when at least one package name was reported.
                manager.onStartup(HomeScreenManager.activity);
            }
        }
        DelaMain app = this.appContext;
        // Stays false below API 23 (M), where getRootWindowInsets is not available, so the
        // navigation check is skipped there.
        boolean behaviorSupported = false;
        if (app != null) {
            View view = app.getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                behaviorSupported = ((view == null) || (view.getRootWindowInsets() == null)) ? false : true;
            }
        }
        if (behaviorSupported) {
            // After one second, layout insets are updated on the UI thread only if the navigation
            // bar mode differs from lastLayoutMode.
            this.appContext.rootContainer.postDelayed(new Runnable(){
                @Override
                public void run(){
                    final int navigationMode = WallpaperUtils.getNavigationBarMode(appContext);
                    if (appContext.lastLayoutMode != navigationMode){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DelaMain.updateLayoutInsets(appContext, navigationMode);
                            }
                        });
                    }
                }
            }, 1000);
        }
    }

    public StartupCheckTask(DelaMain appContext, DelaMain activity) {
        this.appContext = appContext;
        this.activity = activity;
    }
}
