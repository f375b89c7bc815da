package app.raldevan.actions;

import android.content.DialogInterface;

import com.mirolix.raldevan.RaldeVanActionView;

/**
 * The view argument is not stored; clicking leaves closing to the dialog.
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {

    // No action; the dialog just closes
    public NoOpDialogListener(RaldeVanActionView view) {
        // No-Op
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // No-Op
    }

}
