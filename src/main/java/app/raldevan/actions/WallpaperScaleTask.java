/*
 * Computes the zoom that makes a bitmap cover the wallpaper area in both dimensions, and passes it
 * to the wallpaper preview image.
 */
package app.raldevan.actions;

import android.graphics.Bitmap;

import com.mirolix.raldevan.RaldeVan;

public class WallpaperScaleTask implements Runnable
{
  @Override
  public void run()
  {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    float wallpaperHeight = share.wallpaperHeight;
    float wallpaperWidth = share.wallpaperWidth;
    float heightRatio = wallpaperHeight / wallpaperWidth;
    float widthRatio = wallpaperWidth / wallpaperHeight;
    float imageWidth = width;
    float imageHeightRatio = height / imageWidth;
    float imageWidthRatio = imageWidth / height;
    float scale = 1.0F;

    // scale up so the image fills the wallpaper in the tighter dimension
    if (imageHeightRatio < heightRatio)
    {
      scale = heightRatio / imageHeightRatio;
    }
    else if (imageWidthRatio < widthRatio)
    {
      scale = widthRatio / imageWidthRatio;
    }
    share.setWallpaperImage.setFillScale(scale);
  }

  public WallpaperScaleTask(RaldeVan share, Bitmap bitmap)
  {
    this.share = share;
    this.bitmap = bitmap;
  }

  public final RaldeVan share;
  public final Bitmap bitmap;
}
