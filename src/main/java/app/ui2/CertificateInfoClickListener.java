/*
 * Shows the browser's current SSL certificate in an alert dialog when clicked: the subject's
 * common name, organization and unit, the issuer's common name and organization, and the validity
 * window as formatted dates. Only its OK button closes the dialog, and nothing behind it is
 * dimmed.
 */
package app.ui2;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

import app.browser.DialogOkListener;
import app.browser.DialogFocusListener;
import app.util2.DateUtils;

public class CertificateInfoClickListener implements View.OnClickListener {

    public final DelaBrowser browser;

    public CertificateInfoClickListener(DelaBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(View view) {

        DelaBrowser browser = this.browser;

        SslCertificate certificate;

        certificate = browser.sslCertificate;
        // With no certificate stored, a click does nothing.
        if (certificate != null) {

            DialogInterface.OnClickListener ok = new DialogOkListener();

            AlertDialog.Builder builder;
            AlertDialog dialog;
            Window window;
            WindowManager.LayoutParams attr;

            String issuedToCommon = certificate.getIssuedTo().getCName();
            String issuedToOrg = certificate.getIssuedTo().getOName();
            String issuedToUnit = certificate.getIssuedTo().getUName();

            String issuedByCommon = certificate.getIssuedBy().getCName();
            String issuedByOrg = certificate.getIssuedBy().getOName();

            long start = certificate.getValidNotBeforeDate().getTime();
            long end = certificate.getValidNotAfterDate().getTime();

            // The certificate's dates are turned into millisecond times and formatted with the
            // browser as context.
            String startDate = DateUtils.formatDateTime(start, browser);
            String endDate = DateUtils.formatDateTime(end, browser);

            builder = new AlertDialog.Builder(browser, R.style.dela_launcher_page_dialog_theme);

            // The seven values fill the format string in this order, so changing the string's
            // placeholders means changing this list to match.
            builder.setTitle("")
                    .setMessage(browser.getResources().getString(R.string.dela_browser_ssl_info_str,
                            issuedToCommon, issuedToOrg, issuedToUnit,
                            issuedByCommon, issuedByOrg, startDate, endDate))
                    .setCancelable(false)
                    .setPositiveButton(browser.getResources().getString(R.string.generic_ok), ok);

            dialog = builder.create();
            dialog.setOnShowListener(new DialogFocusListener(dialog));

            window = dialog.getWindow();
            attr = window.getAttributes();
            // Clearing FLAG_DIM_BEHIND on the attributes before show() keeps the page behind at
            // full brightness.
            attr.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            window.setAttributes(attr);
            dialog.show();
        }
    }
}
