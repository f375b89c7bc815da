package app.raldevan.actions;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import app.util2.WallpaperUtils;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.entrypoint.DelaMain;
import app.browser.HomeScreenManager;

/**
 * Runnable that sets the built wallpaper from filePath on the home screen and toasts the success or
 * failure message.
 */
public class HomeWallpaperSetTask implements Runnable {
    public final String filePath;
    public final String failureMessage;
    public final String successMessage;
    public final RaldeVan share;

    /**
     * The first message is shown on success, the second on failure.
     */
    public
    HomeWallpaperSetTask(final RaldeVan share,
                            final String filePath,
                            final String s1,
                            final String s2) {
        this.share = share;
        this.filePath = filePath;
        // Success message first, failure second; swapping the arguments swaps the toasts.
        this.successMessage = s1;
        this.failureMessage = s2;
    }

    @Override
    public void run() {
        Bitmap wallpaper = share.getWallpaperBitmap(true);
        Rect rect = RaldeVan.getWallpaperRect(share);

        // Passes false where LockWallpaperSetTask passes true; otherwise the same bitmap and rect
        // are used.
        boolean success = WallpaperUtils.setWallpaper(share, filePath, false, wallpaper, rect);
        final String toastMsg;
        if (success) {
            DelaMain activity = HomeScreenManager.activity;
            // Pages are refreshed only on success and only while the main activity exists.
            if (activity != null)
                activity.refreshPages();
            toastMsg = successMessage;
        } else {
            toastMsg = failureMessage;
        }
        // Toast.makeText needs a thread with a Looper; run this task on one, such as the main
        // thread.
        Toast.makeText(share, toastMsg, Toast.LENGTH_LONG).show();
    }
}
