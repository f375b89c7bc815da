/*
 * Dialog button handler that force-opens the default-app settings through
 * DeviceUtils.openDefaultBrowserSettings, then clears the DemoAfterDefDialog preference if it is
 * set.
 */
package app.util2;

import android.app.Activity;
import android.content.DialogInterface;

public class DemoDialogOkListener implements DialogInterface.OnClickListener{

    public final Activity activity;

    public DemoDialogOkListener(final Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passing true opens the settings even when the app is already the default launcher.
        DeviceUtils.openDefaultBrowserSettings(activity, true);
        //Remove next time we want to show demo after default launcher dialog
        if(PrefsUtils.getBoolean(activity, "DemoAfterDefDialog", false)) {
            PrefsUtils.putBoolean(activity, "DemoAfterDefDialog", false);
        }
    }
}
