/*
 * Opens the link of HomeScreenManager's SMS app item with the stored context, and does nothing
 * when the manager instance or that item is absent; the clicked view is ignored.
 */
package app.contact;

import android.content.Context;
import android.view.View;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.util2.HomeFlags;

public class ContactLinkClickListener implements View.OnClickListener {
    public final Context context;
    public ContactLinkClickListener(Context ctx) {
        context = ctx;
    }

    @Override
    public void onClick(View v) {
        if(HomeScreenManager.getInstance() != null) {
            LauncherEntity focused = HomeScreenManager.smsAppItem;
            if(focused != null) {
                HomeFlags.open(context, focused.getLink());
            }
        }
    }
}
