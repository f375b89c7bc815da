package com.mirolix.launcher;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names an API 36 class that the SDK 35
 * android-all jar lacks, so WallpaperManager cannot even load; this one (registered for every test
 * in robolectric.properties) stands in with no wallpaper set. Setting one is allowed; the bitmap
 * set last is kept in {@link #lastBitmap}.
 */
@Implements(WallpaperManager.class)
public class NoWallpaperShadow {
    /**
     * Static, so it outlives a single test; callers set it to null before setting a wallpaper, so
     * a later value can only come from their own call.
     */
    public static Bitmap lastBitmap;

    @Implementation
    protected boolean isSetWallpaperAllowed() {
        return true;
    }

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        lastBitmap = bitmap;
        // A nonzero id reports success, as WallpaperManager returns 0 when setting fails.
        return 1;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        // null means no live wallpaper is set.
        return null;
    }

    @Implementation
    protected Drawable getDrawable() {
        // null means no wallpaper image is set.
        return null;
    }
}
