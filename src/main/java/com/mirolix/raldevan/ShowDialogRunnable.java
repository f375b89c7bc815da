/*
 * Runnable that shows an alert over the RaldeVan activity's context with a title, a message and
 * one OK button. The dialog cannot be cancelled, so OK is the only way to close it. Its window is
 * made focusable and the button takes focus once the dialog is shown. A failure while showing is
 * caught so the runnable still finishes. When enableButton is set, the activity's Wi-Fi rescan
 * button is enabled after the show, even if showing failed. It creates and shows a dialog, so it
 * is posted to the UI thread.
 */
package com.mirolix.raldevan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.Analytics;

public class ShowDialogRunnable implements Runnable {
    public final RaldeVan share;
    public final String title;
    public final String message;
    public final boolean enableButton;

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(share.appContext, R.style.raldevan_dialog_style);
        // A null or empty title becomes an empty string.
        builder.setTitle(!TextUtils.isEmpty(title) ? title : "");
        // The OK handler is empty; the dialog button still dismisses the alert by default.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(share.appContext.getResources().getString(R.string.generic_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        Window alertWindow = alert.getWindow();
        WindowManager.LayoutParams layoutParams = alertWindow.getAttributes();
        // Clears FLAG_NOT_FOCUSABLE so the window can take focus and the OK button can be focused
        // below.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        alertWindow.setAttributes(layoutParams);
        // The positive button exists only once the dialog is shown, so focus is requested in the
        // show listener.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                if (okButton != null) {
                    okButton.setFocusable(true);
                    okButton.setFocusableInTouchMode(true);
                    okButton.requestFocus();
                }
            }
        });
        try {
            alert.show();
        } catch (Exception e) {
            FirebaseAnalytics analytics = Analytics.analytics;
        }
        if (enableButton) share.wifiRescanButton.setEnabled(true);
    }

    public ShowDialogRunnable(RaldeVan share, String title, String message,
                               boolean enableButton) {
        this.share = share;
        this.title = title;
        this.message = message;
        this.enableButton = enableButton;
    }
}
