/*
 * Runnable that shows a non-cancelable alert in the browser dialog style, with a title, a message
 * and an OK button that only closes it. The window's dim-behind flag is cleared so the content
 * behind stays undimmed. Once shown, the OK button takes focus. It builds and shows the dialog
 * inside run, so it belongs on the main thread.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

public class MessageDialogTask implements Runnable {

    public final DelaBrowser browser;
    public final String title, message;

    public MessageDialogTask(DelaBrowser browser, String title, String message) {
        this.browser = browser;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(browser.appContext, R.style.dela_browser_dialog_style);
        // A null or empty title becomes an empty string.
        builder.setTitle(!TextUtils.isEmpty(title)? title: "");
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(browser.appContext.getResources().getString(R.string.generic_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //do nothing
                    }
                });
        AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Clearing just this bit leaves every other window flag as it was.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(attributes);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The button exists only after the dialog is shown, which is why this runs in the
                // show listener. Focusable in touch mode lets it take focus on touch input too.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if(button != null) {
                    button.setFocusable(true);
                    button.setFocusableInTouchMode(true);
                    button.requestFocus();
                }
            }
        });

        dialog.show();
    }
}
