/*
 * Handles the choice in the set-wallpaper dialog by comparing the chosen item's text with the
 * cancel, home, lock and both labels. Home always opens the preview. Lock and both open it only
 * when WallpaperUtils.isSpecialDevice is true; otherwise a toast names the device manufacturer.
 * The preview pads the wallpaper root layout by the status and navigation bar heights and draws
 * the image onto a black bitmap, enlarged by a border when the image nearly fills the screen. The
 * OK button is wired to set the wallpaper for the chosen target, and Cancel to hide the preview.
 */
package app.raldevan.actions;

import android.view.View;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import app.browser.HomeScreenManager;
import app.browser.IconLoader;
import app.ui.DisplayUtils;
import app.util2.WallpaperUtils;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

public class WallpaperDialogListener implements DialogInterface.OnClickListener {
    public final RaldeVan share;
    /**
     * Dialog entries indexed by which. The chosen entry is matched against the labels by text, so
     * each label must equal its item string.
     */
    public final CharSequence[] items;

    public final String labelCancel;
    public final String labelHome;
    public final String labelLock;
    public final String labelBoth;
    public final String imagePath;

    public WallpaperDialogListener(RaldeVan share, CharSequence[] items, String labelCancel,
                                   String labelHome, String labelLock, String labelBoth, String imagePath) {
        this.share = share;
        this.items = items;
        this.labelCancel = labelCancel;
        this.labelHome = labelHome;
        this.labelLock = labelLock;
        this.labelBoth = labelBoth;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean showPreview = false;
        boolean homeOption = false;
        boolean lockOption = false;
        boolean bothOption = false;
        boolean mfrImplIssue = false;

        CharSequence selectedOption = items[which];
        final String t = selectedOption.toString();
        // Cancel, or text that matches no label, leaves every option false, so the dialog just
        // closes.
        if (!TextUtils.equals(t, labelCancel)) {
            if (TextUtils.equals(t, labelHome)) {
                homeOption = true;
                showPreview = true;
            } else if (TextUtils.equals(t, labelLock)) {
                lockOption = true;

                // Not every manufacturer allows this option
                mfrImplIssue = !WallpaperUtils.isSpecialDevice();

                showPreview = !mfrImplIssue;
            } else if (TextUtils.equals(t, labelBoth)) {
                bothOption = true;

                // Not every manufacturer allows this option
                mfrImplIssue = !WallpaperUtils.isSpecialDevice();

                showPreview = !mfrImplIssue;
            }
        }
        if (mfrImplIssue) {
            String deviceMfr = Build.MANUFACTURER;

            Resources res = share.getResources();
            String message = res.getString(R.string.raldevan_wallpaper_set_not_allowed_by_manufacturer,
                    deviceMfr);
            Toast toast = Toast.makeText(share, message,
                    Toast.LENGTH_LONG);
            toast.show();
        }
        // The dialog is dismissed in every case, after any toast is queued and before the preview
        // setup.
        dialog.dismiss();

        if (showPreview) {
            Activity activity = HomeScreenManager.activity;
            // The status bar height is measured on HomeScreenManager.activity when it is set, and
            // on this screen otherwise.
            int topInset = WallpaperUtils.getStatusBarHeight(activity == null ? share : activity);
            int bottomInset = WallpaperUtils.getNavigationBarHeight(share);
            // Let the preview extend beyond the screen decorations
            if (Build.VERSION.SDK_INT >= 19) {
                share.getWindow().setFlags(512, 512);
            }
            // Margins are applied only for positive insets; a zero inset keeps whatever margin the
            // layout already had.
            if (bottomInset > 0) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) share.setWallpaperRootLayout.getLayoutParams();
                layoutParams.bottomMargin = bottomInset;
                share.setWallpaperRootLayout.setLayoutParams(layoutParams);
            }
            if (topInset > 0) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) share.setWallpaperRootLayout.getLayoutParams();
                layoutParams.topMargin = topInset;
                share.setWallpaperRootLayout.setLayoutParams(layoutParams);
            }
            share.setupWallpaperPreview();
            share.setWallpaperRootLayout.setVisibility(View.VISIBLE);
            // Falls back to a thumbnail loaded from imagePath. If neither bitmap is available, the
            // image is left as is, but the buttons are still wired.
            Bitmap bitmap = share.getWallpaperBitmap(false);
            if (bitmap == null) {
                bitmap = IconLoader.loadThumbnail(share, imagePath);
            }
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // outline is twice the outline-width resource plus wallpaperMargin, and the border
                // added below is twice outline.
                int outline = share.getResources().getDimensionPixelOffset(
                        R.dimen.raldevan_set_wallpaper_phone_outline_width) * 2 + share.wallpaperMargin;
                Bitmap.Config config = bitmap.getConfig();
                Point screen = DisplayUtils.getSize(share.getWindowManager().getDefaultDisplay());
                int screenHeight = screen.y;
                int border = outline * 2;
                // Each dimension grows by border only when the image comes within border of the
                // screen size. E.g. with screen height 1920 and border 40, an image height of 1900
                // becomes 1940, while 1800 stays 1800. The image is drawn at the top-left, so the
                // added area stays black.
                int framedHeight = height >= screenHeight - border ? height + border : height;
                Bitmap framed = Bitmap.createBitmap(width >= screen.x - border ? width + border : width,
                        framedHeight, config);
                Canvas canvas = new Canvas(framed);
                canvas.drawColor(share.getResources().getColor(R.color.black));
                canvas.drawBitmap(bitmap, 0, 0, null);
                BitmapDrawable drawable = new BitmapDrawable(share.getResources(), framed);
                share.setWallpaperImage.resetZoom();
                share.setWallpaperImage.setImageDrawable(drawable);
                // Scaling is posted so it runs on a later pass of the UI thread, after the new
                // drawable has been set.
                share.setWallpaperImage.post(new WallpaperScaleTask(share, bitmap));
            }
            // The chosen target flags go to the OK listener; at most one of them is true for any
            // choice.
            share.setWallpaperOkButton.setOnClickListener(
                    new WallpaperSetClickListener(share, imagePath, homeOption, lockOption, bothOption));
            share.setWallpaperCancelButton.setOnClickListener(new HideShareClickListener(share));
        }
    }
}
