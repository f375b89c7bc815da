/*
 * Responds to a tap on a permission row. It hides the owner's panel, reads whether the row's
 * permission is granted at that moment, and marks the panel visible. It then opens the matching
 * system settings screen or permission request. Finally, the row's status icon is set from the
 * status read before the request, since a permission request's result arrives later through the
 * activity.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mirolix.launcher.R;

import app.browser.ActionItem;
import app.browser.EntityHolder;
import androidx.core.app.ActivityCompat;
import app.types.EntityTypes;
import app.util2.DeviceUtils;
import app.util2.PermissionUtils;

public class PermissionClickListener
        implements View.OnClickListener {

    public final PermissionAdapter owner;
    public final ActionItem entity;
    public final Activity activity;
    public final EntityHolder adapter;

    public PermissionClickListener(PermissionAdapter owner,
                                   ActionItem entity,
                                   Activity activity,
                                   EntityHolder adapter) {
        this.owner = owner;
        this.entity = entity;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        owner.hidePanel();

        final int type = entity.type;
        final Activity ac = activity;

        boolean status = PermissionUtils.isPermissionGranted(type, owner.context);
        owner.panel.setVisible(true);

        final EntityHolder pi = adapter;

        final String[] permissions;
        final int reqCode;

        // Ordinal 0 opens default-browser settings and 1 opens notification-access settings. 3
        // requests storage with code 8007, and 4 requests contact read and write with code 8013.
        // Any other ordinal only refreshes the icon.
        switch (EntityTypes.ordinal(type)) {
            case 0: {
                DeviceUtils.openDefaultBrowserSettings(ac, true);
            }
            break;
            case 1:
                DeviceUtils.openNotificationAccessSettings(ac, true);
                break;
            case 3:
                PermissionUtils.requestStoragePermission(ac, 8007);
                break;
            case 4:
                permissions = new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS};

                reqCode = 8013;

                ActivityCompat.requestPermissions(ac, permissions, reqCode);
                break;
        }

        final ImageView iv = pi.statusIcon;

        int resId = (status) ? R.drawable.ic_downloaded : R.drawable.ic_dela_permissions_not_granted;

        iv.setImageResource(resId);

    }
}
