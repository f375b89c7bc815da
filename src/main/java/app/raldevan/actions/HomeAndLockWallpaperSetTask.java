/*
 * Applies one prepared bitmap and crop rectangle as both the home-screen and the lock-screen
 * wallpaper, then tells the user whether it worked. A successful home set also refreshes the
 * launcher's pages when the main activity exists.
 */
package app.raldevan.actions;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import app.browser.HomeScreenManager;
import app.util2.WallpaperUtils;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.entrypoint.DelaMain;

public class HomeAndLockWallpaperSetTask implements Runnable
{
  @Override
  public void run()
  {
    Bitmap wallpaperBitmap = this.share.getWallpaperBitmap(true);
    Rect maxCropRect = RaldeVan.getWallpaperRect(this.share);

    boolean mainSet = WallpaperUtils.setWallpaper(share, path, false, wallpaperBitmap, maxCropRect);
    // The lock screen is attempted even if the home attempt failed, so each screen is tried once.
    boolean lockSet = WallpaperUtils.setWallpaper(share, path, true, wallpaperBitmap, maxCropRect);
    if (mainSet)
    {
      DelaMain mainActivity = HomeScreenManager.activity;
      if (mainActivity != null)
      {
        mainActivity.refreshPages();
      }
    }

    // Success is reported only when both screens were set. If only the home screen was set, the
    // pages are still refreshed but the failure message is shown.
    if (mainSet && lockSet)
    {
      Toast.makeText(share, successMessage, Toast.LENGTH_LONG).show();
    }
    else
    {
      Toast.makeText(share, failureMessage, Toast.LENGTH_LONG).show();
    }
  }

  public HomeAndLockWallpaperSetTask(RaldeVan share, String path, String successMessage, String failureMessage)
  {
    this.share = share;
    this.path = path;
    this.successMessage = successMessage;
    this.failureMessage = failureMessage;
  }

  public final RaldeVan share;
  public final String path;
  public final String successMessage;
  public final String failureMessage;
}
