package app.raldevan.actions;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import app.util2.WallpaperUtils;
import com.mirolix.raldevan.RaldeVan;

/**
 * Runnable that sets the built wallpaper from filePath on the lock screen and toasts the success or
 * failure message.
 */
public class LockWallpaperSetTask implements Runnable {
    public final String filePath;
    public final String failureMessage;
    public final String successMessage;
    public final RaldeVan share;

    /**
     * The first message is shown on success, the second on failure.
     */
    public
    LockWallpaperSetTask(final RaldeVan share,
                         final String filePath,
                         final String s1,
                         final String s2) {
        this.share = share;
        this.filePath = filePath;
        this.successMessage = s1;
        this.failureMessage = s2;
    }

    @Override
    public void run() {
        Bitmap wallpaper = share.getWallpaperBitmap(true);
        Rect rect = RaldeVan.getWallpaperRect(share);

        // The true flag is the only difference from HomeWallpaperSetTask, which passes false.
        boolean success = WallpaperUtils.setWallpaper(share, filePath, true, wallpaper, rect);
        // Unlike HomeWallpaperSetTask, success here does not refresh the launcher pages.
        final String toastMsg = success ? successMessage : failureMessage;
        // Toast.makeText needs a thread with a Looper; run this task on one, such as the main
        // thread.
        Toast.makeText(share, toastMsg, Toast.LENGTH_LONG).show();
    }
}
