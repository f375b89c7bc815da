package app.browser;

import android.app.Activity;
import android.content.DialogInterface;

import app.util2.PermissionUtils;

/**
 * OK of the "storage access needed" notice of the folder/group image picker: asks for the storage
 * permission, with the folder (8030) or group (8031) request code, as the image row does.
 */
public class OkClickListener implements DialogInterface.OnClickListener {

    public final boolean folder;
    public final Activity activity;

    public OkClickListener(boolean folder, Activity activity) {
        this.folder = folder;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the notice closes even when no request follows.
        dialog.dismiss();
        if (activity != null && !PermissionUtils.hasStoragePermission(activity)) {
            // 8030 for the folder picker, 8031 for the group picker; the request code tells them
            // apart.
            PermissionUtils.requestStoragePermission(activity, folder ? 8030 : 8031);
        }
    }
}
