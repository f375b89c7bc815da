/*
 * Handles clicks on the contacts page's permission button, with the fragment's
 * permissionRetryDelay choosing the branch. At 8000 with contacts access missing, it requests read
 * and write contacts access with request code 8000 and keeps the button. At 8001 it returns with
 * nothing changed. In every other case the button is hidden.
 */
package app.ui2;

import android.Manifest;
import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import androidx.core.app.ActivityCompat;
import app.util2.PermissionUtils;

public class ContactsPermissionClickListener implements View.OnClickListener{
    public final ContactsFragment fragment;
    public final DelaMain main;
    public ContactsPermissionClickListener(ContactsFragment frag, DelaMain main) {
        fragment = frag;
        this.main = main;
    }
    @Override
    public void onClick(View v) {
        if (fragment.permissionRetryDelay == 8000) {
            if (!PermissionUtils.hasContactsPermission(main)) {
                String[] permsOverlay = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
                ActivityCompat.requestPermissions(main, permsOverlay, 8000);
                // Returning here keeps the button visible until access is granted.
                return;
            }
        } else if (fragment.permissionRetryDelay == 8001){
            boolean granted = PermissionUtils.storageGranted;
            return;
        } else {
            String TAG2 = ContactsFragment.TAG;
        }
        fragment.requestContactPermButton.setVisibility(View.GONE);
    }
}
