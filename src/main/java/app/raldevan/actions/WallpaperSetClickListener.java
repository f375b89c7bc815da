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
    boolean isVideo = this.flagA;
    boolean isEditing = this.flagB;

    Resources res = saveHelper.getResources();
    String successMessage = res.getString(R.string.raldevan_wallpaper_set_success);
    String failureMessage = res.getString(R.string.raldevan_wallpaper_set_failure);
    String progressMessage = res.getString(R.string.raldevan_wallpaper_set_progress);

    Analytics.logEvent("mystuff_file_oper", "mystuff_file_oper_type", "9");

    // The editing flag takes priority over the video flag; each case posts a different result task
    // to the doc list.
    if (isEditing)
    {
      saveHelper.docList.post(new WallpaperSaveTask(saveHelper, sourcePath, successMessage, failureMessage));
    }
    else if (isVideo)
    {
      saveHelper.docList.post(new ShareResultToastTask(saveHelper, sourcePath, successMessage, failureMessage));
    }
    else
    {
      saveHelper.docList.post(new FileSaveResultToastTask(saveHelper, sourcePath, successMessage, failureMessage));
    }

    // The progress toast appears immediately, while the posted task shows the success or failure
    // toast later.
    Toast.makeText(saveHelper, progressMessage, Toast.LENGTH_LONG).show();
  }

  /**
   * The singleDevice argument is ignored.
   */
  public WallpaperSetClickListener(RaldeVan share, String path, boolean singleDevice, boolean flagA, boolean flagB)
  {
    this.share = share;
    this.path = path;
    this.flagA = flagA;
    this.flagB = flagB;
  }

  public final RaldeVan share;
  public final boolean flagA;
  public final boolean flagB;
  public final String path;
}
