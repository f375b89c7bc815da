/*
 * Click handler that logs a contacts event and opens a chooser for sending mail to the address
 * given at construction.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.mirolix.launcher.R;

public class EmailClickListener implements View.OnClickListener{

    public final Context context;
    public final String email;

    public EmailClickListener(Context context, String email){
        this.context = context;
        this.email = email;
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("mirolix_contacts_event","contact_oper_type", "9");
        String receiver = email;
        String subject = "";
        String body = "";

        Intent intent = new Intent("android.intent.action.VIEW");
        String data = "mailto:" + receiver;
        if (!TextUtils.isEmpty(subject))
            data += "?subject=" + subject;
        if (!TextUtils.isEmpty(body))
            data += "&body=" + body;
        Uri uri = Uri.parse(data);

        intent.setDataAndType(uri, "message/rfc822");
        // The chooser title is the generic_email_str string, a space, then the address.
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.generic_email_str) + " " + email));
    }
}
