/*
 * Runnable that asks the user to confirm deleting one contact, and deletes it only on consent. run
 * builds a themed AppCompat alert whose yes and no buttons share one listener. Only the positive
 * button calls ContactHelper.removeContact, after which a long toast names the contact. Because
 * run shows a dialog, it must execute on the UI thread with a context that can host a window.
 */
package app.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;


import com.mirolix.launcher.R;

import app.util2.ViewUtils;

@SuppressWarnings({"ConstantConditions", "ConstantValue"})
public class ContactDeleteConfirm implements Runnable {
    public final ContactEntry contact;
    public final Context context;
    public final boolean refreshAfter;
    // Finished with a null result after a positive answer, but only when refreshAfter is true.
    public final Activity activity;

    // context supplies the strings, the dialog theme and the toast; refreshAfter and activity are
    // used only on the positive branch.
    public ContactDeleteConfirm(ContactEntry contact, Context context, boolean refreshAfter, Activity activity) {
        this.contact = contact;
        this.context = context;
        this.refreshAfter = refreshAfter;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Shared listener: "yes" removes the contact, "no" only closes the dialog
        DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Other button codes fall through with no action, for example a neutral press;
                // this dialog sets no neutral button.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Captured before removeContact runs, for use in either toast message.
                        String name = contact.name;
                        // The result picks between the deleted and the could-not-be-deleted toast.
                        boolean success = ContactHelper.removeContact(context, contact, true);
                        dialog.dismiss();
                        Toast.makeText(context, (success ? context.getResources().
                                        getString(R.string.dela_contact_delete_success_message, name) :
                                        context.getResources().getString(R.string.dela_contact_delete_failure_message, name)),
                                Toast.LENGTH_LONG).show();
                        // The activity passed in at construction is closed after either toast.
                        if (refreshAfter) ViewUtils.finishWithResult(activity, null);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // The builder takes the launcher page dialog theme, so the dialog's look comes from that
        // style rather than from the context's theme.
        androidx.appcompat.app.AlertDialog.Builder builder =
                (new androidx.appcompat.app.AlertDialog.Builder(context, R.style.dela_launcher_page_dialog_theme));
        String message = context.getString(R.string.dela_contact_confirm_delete_message);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.generic_yes), confirmDeleteListener);
        String noText = context.getString(R.string.generic_no);
        builder.setNegativeButton(noText, confirmDeleteListener);
        builder.show();
    } // end run() method
}
