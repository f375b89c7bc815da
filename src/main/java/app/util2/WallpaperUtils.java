/*
 * Measures the system bars, applies images as the device wallpaper, and reads back or crops the
 * current one. getContentHeight subtracts getNavigationBarHeight, which consults
 * getNavigationBarMode to drop the bar height when the bar is hidden or tiny. setWallpaper either
 * takes a ready bitmap or decodes one from a file path, downsampled and fitted to the screen,
 * before handing it to WallpaperManager. getScaledWallpaper builds on getCurrentWallpaperBitmap
 * and keeps the lower part of the wallpaper as a drawable.
 */
package app.util2;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.DisplayUtils;

public class WallpaperUtils {

    public static int cachedSizes[];

    /**
     * True when the device is none of the specially handled manufacturers.
     */
    public static boolean isSpecialDevice() {
        // Manufacturer and brand are matched without regard to case. The result is inverted below,
        // so true means none of these matched.
        boolean result = DeviceUtils.isXiaomi();
        result = result || "motorola".equalsIgnoreCase(Build.MANUFACTURER) || "motorola".equalsIgnoreCase(Build.BRAND);
        result = result || DeviceUtils.isOppo();
        result = result || "lenovo".equalsIgnoreCase(Build.MANUFACTURER) || "lenovo".equalsIgnoreCase(Build.BRAND);
        result = result || DeviceUtils.isVivo();
        result = result || DeviceUtils.isRealme();

        return !result;

    }

    /**
     * Returns 0 when there is no navigation bar, and on API 30 and up the value comes from
     * DeviceUtils. Older versions read a platform dimen and keep it only if the bar actually takes
     * display space and getNavigationBarMode is not 2.
     */
    public static int getNavigationBarHeight(Activity activity) {
        int navBarHeight = 0;
        int sdkInt = Build.VERSION.SDK_INT;
        Resources resources = activity.getResources();
        int orientation = resources.getConfiguration().orientation;
        boolean isSmartphone = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean hasNavigationBar = DeviceUtils.hasNavigationBar(activity);
        if(!hasNavigationBar)
            return navBarHeight;
        if(sdkInt >= 30)
            return DeviceUtils.getNavigationBarHeight(activity);
        String resourceName = "navigation_bar_height";
        // Large screens in landscape read the landscape height, while smaller screens in landscape
        // read the bar width dimen instead.
        if (!isSmartphone) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                resourceName = "navigation_bar_height_landscape";
            }
        } else {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                resourceName = "navigation_bar_width";
            }
        }
        int resourceId = resources.getIdentifier(resourceName, "dimen", "android");
        if (resourceId > 0) {
            navBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        Point availSize = DisplayUtils.getSize(((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        Display defaultDisplay = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        defaultDisplay.getRealSize(realSize);
        boolean full_screen = (getNavigationBarMode(activity) == 2);
        int closeAmount = 0;
        // A bar that occupies space makes the usable size smaller than the real size on one axis.
        // Only whether closeAmount is zero matters, and a y difference simply overwrites an x one.
        if(!full_screen) {
            if(availSize.x < realSize.x)
                closeAmount = realSize.x - availSize.x;
            if(availSize.y < realSize.y)
                closeAmount = realSize.y - availSize.y;
        }
        navBarHeight = closeAmount == 0 ? 0 : navBarHeight;
        return navBarHeight;
    }

    /**
     * On API 30 and up, this is the top inset of the system bars ignoring visibility, so a hidden
     * bar still counts. A missing window, decor view or root insets gives a 30 dp estimate, and an
     * exception gives 0. Older versions read the platform status_bar_height dimen, or 0 when it is
     * absent.
     */
    public static int getStatusBarHeight(Activity activity) {
        int res = 0;
        if(Build.VERSION.SDK_INT >= 30) {
            try {
                boolean deviceChecked = DeviceUtils.packagesChecked;
                Window window = activity.getWindow();
                int estimatedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
                if(window == null || window.getDecorView() == null)
                    return estimatedHeight;
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if(windowInsets == null)
                    return estimatedHeight;
                Insets systemTopBarInsets;
                int statusHeight = (systemTopBarInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())) == null ? estimatedHeight : systemTopBarInsets.top;
                return statusHeight;

            } catch (Exception ignored) {
                FirebaseAnalytics analytics = Analytics.analytics;
            }
            return res;

        }

        int statusBarHeightId = 0;
        try {
            statusBarHeightId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }

        if (statusBarHeightId > 0)
            res = activity.getResources().getDimensionPixelSize(statusBarHeightId);

        return res;
    }

    /**
     * A non-null wallpaperBitmap is used as given. Only when it is null is wallpaperPath decoded,
     * and that path casts context to Activity to read the screen size. Decoding failures return
     * false.
     */
    public static boolean setWallpaper(Context context, String wallpaperPath, boolean applyToLock, Bitmap wallpaperBitmap, Rect areaToSetWP) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

        if (wallpaperBitmap == null && wallpaperPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = ((Activity) context);
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            try {
                int width;
                int height;
                Bitmap decodedBitmap;
                try {
                    int qual = BitmapEncoder.IMG_QUALITY;
                    // The first pass only fills outWidth and outHeight, so the sample size is
                    // chosen before any pixels load.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(wallpaperPath, options);
                    height = metrics.heightPixels;
                    width = metrics.widthPixels;
                    final int halfHeight = options.outHeight / 2;
                    final int halfWidth = options.outWidth / 2;

                    // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                    // height and width larger than the requested height and width.
                    int inSampleSize = 1;

                    // For example, a 6000x8000 image on a 1080x1920 screen has halves of 3000 and
                    // 4000. Size 1 passes, giving 2, and the halves 1500 and 2000 still pass,
                    // giving 4. Then 1000 falls below 1920, so the image decodes at 1500x2000.
                    while (((halfHeight / inSampleSize) >= height) && ((halfWidth / inSampleSize) >= width)) {
                        inSampleSize *= 2;
                    }

                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    decodedBitmap = BitmapFactory.decodeFile(wallpaperPath, options);
                } catch (Exception e) {
                    return false;
                }
                // A null sampled decode falls back to reading the raw bytes and decoding them at
                // full size. If that also fails, the bitmap stays null and the call returns false
                // below.
                if (decodedBitmap == null) {
                    try {
                        byte[] raw = BitmapEncoder.readBytes(context, wallpaperPath);
                        wallpaperBitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
                    } catch (Exception e) {
                        FirebaseAnalytics analytics = Analytics.analytics;
                    }
                } else {
                    try {
                        // Scales and center-crops to exactly the screen size.
                        wallpaperBitmap = ThumbnailUtils.extractThumbnail(decodedBitmap, width,
                                height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    } catch (Exception e) {
                        // The fallback keeps the screen aspect ratio at about 1,440,000 pixels.
                        // For 1080x1920 the ratio is 0.5625, scaledHeight is the square root of
                        // 2,560,000, which is 1600, and the width is 900.
                        double ratio = ((width / (double) height));
                        double frameSize = 1440000;
                        double scaledHeight = Math.sqrt(frameSize
                                / ratio);
                        wallpaperBitmap = Bitmap.createScaledBitmap(decodedBitmap,
                                (int) (scaledHeight / height * width), (int) scaledHeight, true);
                    }
                    if (decodedBitmap != wallpaperBitmap)
                        decodedBitmap.recycle();
                }
            } catch (Exception e) {
                return false;
            }
        }
        int version = Build.VERSION.SDK_INT;
        int options = WallpaperManager.FLAG_SYSTEM;

        // The lock flag replaces the system flag rather than adding to it, so applyToLock targets
        // only the lock screen, and only on Android N or later.
        if (applyToLock && version >= Build.VERSION_CODES.N)
            options = WallpaperManager.FLAG_LOCK;

        boolean cont = wallpaperManager != null && wallpaperBitmap != null;
        if (cont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            cont = cont && wallpaperManager.isSetWallpaperAllowed();

        try {
            if (cont) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // areaToSetWP is passed as the crop hint, and true allows the wallpaper to be
                    // backed up.
                    wallpaperManager.setBitmap(wallpaperBitmap, areaToSetWP, true, options);
                } else {
                    wallpaperManager.setBitmap(wallpaperBitmap);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Analytics.logError("h1.w", e);
            return false;
        }
    }

    /**
     * Uses the longer real-display axis, so the result is the same in either orientation. A
     * 1080x2400 display with a 126 px bar gives 2274.
     */
    public static int getContentHeight(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point point = new Point();
        int navHeight = getNavigationBarHeight(activity);
        display.getRealSize(point);

        return Math.max(point.y, point.x) - navHeight;
    }

    /**
     * A BitmapDrawable yields its own bitmap, and other drawables are drawn at their intrinsic
     * size into a new ARGB_8888 bitmap. Any exception leaves the result null.
     */
    public static Bitmap getCurrentWallpaperBitmap(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo info = wallpaperManager.getWallpaperInfo();
        Bitmap wallpaperBitmap = null;

        try {
            if (info != null && info.getComponent() != null)
                context.getPackageManager();

            Drawable wallpaperDrawable = wallpaperManager.getDrawable();

            if (wallpaperDrawable != null) {

                if (wallpaperDrawable instanceof BitmapDrawable) {
                    wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                } else {
                    wallpaperBitmap = Bitmap.createBitmap(wallpaperDrawable.getIntrinsicWidth(), wallpaperDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(wallpaperBitmap);
                    wallpaperDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    wallpaperDrawable.draw(canvas);
                }

            }
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
        return wallpaperBitmap;
    }

    /**
     * Drops the top of the wallpaper in the proportion that maxHeight bears to the longer screen
     * axis, or 0.75 when maxHeight exceeds it. With a 2340 px axis and maxHeight 1170 the portion
     * is 0.5, so a 2400 px tall wallpaper keeps its bottom 1200 rows. No wallpaper or any
     * exception returns null.
     */
    public static Drawable getScaledWallpaper(Activity activity, int maxHeight) {
        final Bitmap sourceWallpaper;
        Bitmap cropedWallpaper;
        BitmapDrawable result;
        try {
            sourceWallpaper = getCurrentWallpaperBitmap(activity);
            double wpHeightPortion;
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int maxScreenAxis = Math.max(point.x, point.y);
            if (sourceWallpaper == null) return null;
            if (maxHeight > maxScreenAxis) {
                wpHeightPortion = 0.75;
            } else {
                wpHeightPortion = (double) maxHeight / (double) maxScreenAxis;
            }
            int startHeight = (int) (sourceWallpaper.getHeight() * wpHeightPortion);
            cropedWallpaper = Bitmap.createBitmap(sourceWallpaper, 0, startHeight, sourceWallpaper.getWidth(), sourceWallpaper.getHeight() - startHeight, null, true);
            result = new BitmapDrawable(activity.getResources(), cropedWallpaper);
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    /**
     * Gives 2 on API 23 and up when root insets exist and either the hide-navigation flag is set
     * or the bar height is at most 16 dp; otherwise it gives 0. The height comes from DeviceUtils
     * on API 30 and up, and from the stable bottom inset before that.
     */
    public static int getNavigationBarMode(Activity activity) {
        int mode = 0;
        int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            View root = activity.getWindow().getDecorView();
            WindowInsets insets = root.getRootWindowInsets();
            if (insets != null) {
                // 2 when the navigation bar is hidden or very small
                if (version < 23 || ((View.SYSTEM_UI_FLAG_HIDE_NAVIGATION & root.getSystemUiVisibility()) != 0) ||
                        ViewUtils.pxToDp((version >= Build.VERSION_CODES.R ? DeviceUtils.getNavigationBarHeight(activity) : insets.getStableInsetBottom()), activity) <= 16) {
                    mode = 2;
                }
            }
        }
        return mode;
    }
}
