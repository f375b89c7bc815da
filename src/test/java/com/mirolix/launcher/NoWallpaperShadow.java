package com.mirolix.launcher;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names an API 36 class that the SDK 35
 * android-all jar lacks, so WallpaperManager cannot even load; this one (registered for every test
 * in robolectric.properties) stands in with no wallpaper set.
 */
@Implements(WallpaperManager.class)
public class NoWallpaperShadow {
    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }

    @Implementation
    protected Drawable getDrawable() {
        return null;
    }
}
