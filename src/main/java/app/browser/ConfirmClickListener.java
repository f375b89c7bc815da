package app.browser;

import android.content.DialogInterface;

import com.mirolix.entrypoint.DelaBrowser;

import app.util2.PermissionUtils;

/**
 * "Yes" of the browser's website-location dialog: remembers that the user was asked and requests
 * the location permission for the browser.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * The browser's permission result has to be matched against this same request code.
     */
    public static final int LOCATION_REQUEST = 8032;

    public final DelaBrowser browser;

    public ConfirmClickListener(DelaBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FavoriteStore.saved = true;
        dialog.dismiss();
        // The dialog is dismissed before the system permission prompt is requested.
        PermissionUtils.requestLocationPermission(browser, LOCATION_REQUEST);
    }
}
