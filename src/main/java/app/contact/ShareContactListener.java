/*
 * Click handler that shares the home screen's current dialerItem. When the home screen manager
 * instance exists and that item is set, its share text goes to HomeFlags.shareItem with the stored
 * context; otherwise the click does nothing.
 */
package app.contact;

import android.content.Context;
import android.view.View;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.util2.HomeFlags;

public class ShareContactListener implements View.OnClickListener {
    public final Context context;

    public ShareContactListener(Context parent) { context = parent; }

    @Override
    public void onClick(View v) {
        if (HomeScreenManager.getInstance() != null) {
            LauncherEntity selected = HomeScreenManager.dialerItem;
            if (selected != null)
                HomeFlags.shareItem(context, selected.getShareText());
        }
    } // end onClick() method
}
