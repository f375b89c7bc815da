package app.browser;

import android.content.DialogInterface;

/**
 * "No" of the browser's website-location dialog: remembers that the user was asked and closes it.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set on No just as on Yes, so either answer marks the question as asked.
        FavoriteStore.saved = true;
        dialog.dismiss();
    }
}
