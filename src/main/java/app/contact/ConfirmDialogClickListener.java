/*
 * Answers a confirmation dialog. The positive button starts a ContactHelper.ContactDeleteThread
 * with the stored attributes, operation, context, activity and flag, and the dialog itself. The
 * negative button only dismisses the dialog; on confirm the dialog is handed to the thread instead
 * of being dismissed here.
 */
package app.contact;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.util2.Analytics;

import java.util.ArrayList;

public class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final ArrayList attributes;
    public final int operation;
    public final Context context;
    public final Activity activity;
    public final boolean flag;

    public ConfirmDialogClickListener(ArrayList values, int limit, Context ctx,
                                      Activity act, boolean saveNumbers) {
        attributes = values;
        operation = limit;
        context = ctx;
        activity = act;
        flag = saveNumbers;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
            {
                // OK Click
                Thread thread = new ContactHelper.ContactDeleteThread(attributes, operation, context, dialog,
                        activity, flag);
                try {
                    thread.start();
                } catch(Exception ex) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
                }
            }
            break;

            case DialogInterface.BUTTON_NEGATIVE:
            {
                // Cancel Click
                dialog.dismiss();
            }
            break;

            default:
            break;
        }
    }
}
