/*
 * Handles a WebView download request by asking the user to confirm it in a bottom-sheet dialog, or
 * by downloading at once when the stored context is not an Activity. The file name is guessed from
 * the URL, content disposition and MIME type, and that same name is shown in the dialog and passed
 * to the browser's download animation. Confirming starts the download through FileUtils.
 * Cancelling removes the browser's extra web view when it still holds a previous one.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import app.browser.FileUtils;
import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BrowserDownloadListener implements DownloadListener {
    public static final String TAG = BrowserDownloadListener.class.getName();
    public final Context context;
    public final DelaBrowser browser;

    public BrowserDownloadListener(Context passedContext, DelaBrowser passedBrowser) {
        context = passedContext;
        browser = passedBrowser;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
        final Context cxt = context;

        // A null context also takes this branch, so the download goes to FileUtils with no prompt.
        if (null == cxt || !(cxt instanceof Activity)) {
            // Without an activity no confirmation dialog can be shown
            FileUtils.downloadFromUrl(cxt, url, contentDisposition, mimetype);
            return;
        }

        // Computed once and captured by both button handlers, so the dialog text and the animation
        // always show the same name.
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        String msgStr = context.getString(R.string.dela_browser_action_download, fileName);

        final BottomSheetDialog dialog = new BottomSheetDialog(cxt, R.style
                .BrowserBottomPopupDialog);
        View v = View.inflate(cxt, R.layout.dela_browser_action_dialog, null);
        TextView msgText = v.findViewById(R.id.dela_browser_action_dialog_text);
        Button okButton = v.findViewById(R.id.dela_browser_action_ok);
        Button cancelButton = v.findViewById(R.id.dela_browser_action_cancel);

        msgText.setText(msgStr);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the download call throws, the animation and cancel are skipped and the dialog
                // stays open.
                try {
                    FileUtils.downloadFromUrl(cxt, url, contentDisposition, mimetype);
                    browser.showDownloadAnimation(true, fileName);
                    dialog.cancel();
                } catch (Exception e) {
                    // a failed download is ignored
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A non-null previousWebView means an extra web view is open, and cancelling
                    // the download removes it.
                    boolean tabCancel = (browser.previousWebView != null);
                    if (tabCancel) {
                        browser.removeExtraWebView();
                    }
                } catch (Exception e) {
                    // failing to remove the extra web view is ignored
                }
                // Runs outside the try, so the dialog still closes when removing the web view
                // fails.
                browser.showDownloadAnimation(false, fileName);
                dialog.cancel();
            }
        });

        dialog.setContentView(v);
        dialog.show();
    }
}
