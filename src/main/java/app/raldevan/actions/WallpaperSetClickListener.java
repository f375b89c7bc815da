package app.raldevan.actions;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import app.util2.Analytics;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

public class WallpaperSetClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    // Closes the preview and detaches its buttons before any work begins, so repeated taps cannot
    // start a second save.
    share.applySystemBarInsets(false);
    share.setWallpaperRootLayout.setVisibility(View.GONE);
    share.setWallpaperOkButton.setOnClickListener(null);
    share.setWallpaperCancelButton.setOnClickListener(null);

    RaldeVan saveHelper = this.share;
    String sourcePath = this.path;

    Resources res = saveHelper.getResources();
    String successMessage = res.getString(R.string.raldevan_wallpaper_set_success);
    String failureMessage = res.getString(R.string.raldevan_wallpaper_set_failure);
    String progressMessage = res.getString(R.string.raldevan_wallpaper_set_progress);

    Analytics.logEvent("mystuff_file_oper", "mystuff_file_oper_type", "9");

    // Home and lock takes priority over lock only; each case posts a different result task to the
    // doc list.
    if (bothOption)
    {
      saveHelper.docList.post(new HomeAndLockWallpaperSetTask(saveHelper, sourcePath, successMessage, failureMessage));
    }
    else if (lockOption)
    {
      saveHelper.docList.post(new LockWallpaperSetTask(saveHelper, sourcePath, successMessage, failureMessage));
    }
    else
    {
      saveHelper.docList.post(new HomeWallpaperSetTask(saveHelper, sourcePath, successMessage, failureMessage));
    }

    // The progress toast appears immediately, while the posted task shows the success or failure
    // toast later.
    Toast.makeText(saveHelper, progressMessage, Toast.LENGTH_LONG).show();
  }

  /**
   * The homeOption argument is not kept: the home screen alone is the case left when neither
   * other option is chosen.
   */
  public WallpaperSetClickListener(RaldeVan share, String path, boolean homeOption, boolean lockOption, boolean bothOption)
  {
    this.share = share;
    this.path = path;
    this.lockOption = lockOption;
    this.bothOption = bothOption;
  }

  public final RaldeVan share;
  public final boolean lockOption;
  public final boolean bothOption;
  public final String path;
}
