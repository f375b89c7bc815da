/*
 * Dialog button handler: if the DemoAfterDefDialog preference is set, it clears that preference
 * and sets DelaShowDemo instead, then dismisses the dialog.
 */
package app.util2;

import android.app.Activity;
import android.content.DialogInterface;

public class DemoDialogCancelListener implements DialogInterface.OnClickListener{

    public final Activity activity;

    public DemoDialogCancelListener(final Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both flags change only while the first is true, so clicks after the first leave
        // DelaShowDemo as it is.
        if(PrefsUtils.getBoolean(activity, "DemoAfterDefDialog", false)) {
            PrefsUtils.putBoolean(activity, "DemoAfterDefDialog", false);
            PrefsUtils.putBoolean(activity, "DelaShowDemo", true);
        }
        dialog.dismiss();
    }
}
