/*
 * Click handler that shows a yes/no confirmation with the editor's save-cancel message. It builds
 * a themed framework AlertDialog, cancelable and with an empty title. The yes button gets a
 * DiscardChangesListener and the no button a DismissDialogListener.
 */
package app.contact;

import android.app.AlertDialog;
import android.view.View;

import com.mirolix.delacontacts.DelaContactAddEditActivity;
import com.mirolix.launcher.R;

@SuppressWarnings({"ConstantConditions", "ConstantValue", "deprecation"})
public class SaveCancelDialogListener implements View.OnClickListener {
    public final DelaContactAddEditActivity activity;

    public SaveCancelDialogListener(DelaContactAddEditActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity, R.style.dela_launcher_page_dialog_theme);
        String message = activity.getResources().
                getString(R.string.dela_generic_save_cancel_message);
        builder.setMessage(message)
                .setCancelable(true)
                .setTitle("")
                .setPositiveButton(activity.getResources().getString(R.string.generic_yes),
                        new DiscardChangesListener(activity))
                .setNegativeButton(R.string.generic_no,
                        new DismissDialogListener(activity));
        AlertDialog dialog = builder.create();
        dialog.getWindow();
        // Attached before show, so a FocusCancelButtonOnShowListener runs when the dialog first
        // appears.
        dialog.setOnShowListener(new FocusCancelButtonOnShowListener(activity, dialog));
        dialog.show();
    } // end onClick
}
