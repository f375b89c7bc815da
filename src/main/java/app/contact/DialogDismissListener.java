/*
 * Dialog button handler that only dismisses the dialog it was clicked in. The editor activity
 * passed to the constructor is not kept.
 */
package app.contact;

import android.content.DialogInterface;

import com.mirolix.delacontacts.DelaContactAddEditActivity;

@SuppressWarnings("WeakerAccess")
public class DialogDismissListener implements DialogInterface.OnClickListener {

    public DialogDismissListener(DelaContactAddEditActivity parent) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
} // end DialogDismissListener
