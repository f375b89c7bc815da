/*
 * Opens a dialog to choose where the selected media item becomes the wallpaper: home screen, lock
 * screen, both, or cancel. The file path is read from the media adapter's group at the shared
 * screen's selected position. WallpaperDialogListener handles the choice and receives the option
 * labels and the path.
 */
package app.raldevan.actions;

import android.app.AlertDialog;
import android.view.View;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

public class WallpaperClickListener implements View.OnClickListener {

    public final RaldeVan share;

    public WallpaperClickListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View view) {
        // With no adapter, or below with no group, there is no item to set, so the tap is ignored.
        if (share.mediaItemAdapter == null)
            return;

        final DayBucket mediaGroup = share.mediaItemAdapter.mediaGroup;
        final int position = share.selectedPosition;
        if (mediaGroup == null)
            return;
        final String filePath = mediaGroup.fileList.items.get(position).path;
        final String lockscreen = share.getResources().getString(R.string.generic_lockscreen_str);
        final String homescreen = share.getResources().getString(R.string.generic_homescreen_str);
        final String wallpaperBoth = share.getResources().getString(R.string.generic_both_str);
        final String wallpaperCancel = share.getResources().getString(R.string.generic_cancel);
        // The array order is the order the options are listed in the dialog.
        final CharSequence[] options = {homescreen, lockscreen, wallpaperBoth, wallpaperCancel};
        // The dialog uses the RaldeVan screen as its context, themed with the app's dialog style.
        AlertDialog.Builder builder = new AlertDialog.Builder(share, R.style.raldevan_dialog_style);
        final String selectOptionStr = share.getString(R.string.raldevan_select_wallpaper_option);
        builder.setTitle(selectOptionStr);
        builder.setItems(options,
                new WallpaperDialogListener(share, options, wallpaperCancel, homescreen,
                        lockscreen, wallpaperBoth, filePath));
        builder.show();
    }
}
