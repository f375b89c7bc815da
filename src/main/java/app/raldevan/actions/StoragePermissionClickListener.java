/*
 * Handles a click on the doc list's storage prompt, choosing between the all-files access settings
 * screen and a runtime permission request.
 */
package app.raldevan.actions;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.mirolix.raldevan.RaldeVanDocList;

import app.util2.PermissionUtils;

/**
 * Asks for storage access, through the all-files access settings screen from Android 11 on.
 */
public class StoragePermissionClickListener implements View.OnClickListener{

    public final RaldeVanDocList docList;
    public StoragePermissionClickListener(RaldeVanDocList docList) {
        this.docList = docList;
    }

    @Override
    public void onClick(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PermissionUtils.hasStoragePermission(docList.raldeVan)) {
            // On Android 11 and later with the permission already held, the settings screen opens
            // only while the storage or location flag is unchecked; if both are checked, the click
            // does nothing.
            if (!PermissionUtils.storageChecked || !PermissionUtils.locationChecked) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                docList.raldeVan.startActivityForResult(intent, 8034);
            }
        } else {
            // Older versions, or a permission not yet held, get a request instead; codes 8034 and
            // 8007 come back to the activity's result callbacks to tell the two paths apart.
            PermissionUtils.requestStoragePermission(docList.raldeVan, 8007);
        }
    }
}
