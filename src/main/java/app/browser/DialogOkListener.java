package app.browser;

import android.content.DialogInterface;

/**
 * OK of a message-only dialog (the browser's certificate details): closes it.
 */
public class DialogOkListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No other action is taken; the button only closes the dialog.
        dialog.dismiss();
    }
}
