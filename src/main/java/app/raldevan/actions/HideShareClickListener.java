/*
 * Dismisses the set-wallpaper panel. It restores the system bar insets, hides the panel and
 * detaches its OK and cancel handlers.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;

public class HideShareClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    share.applySystemBarInsets(false);
    share.setWallpaperRootLayout.setVisibility(View.GONE);
    share.setWallpaperOkButton.setOnClickListener(null);
    share.setWallpaperCancelButton.setOnClickListener(null);
  }

  public HideShareClickListener(RaldeVan share)
  {
    this.share = share;
  }

  public final RaldeVan share;
}
