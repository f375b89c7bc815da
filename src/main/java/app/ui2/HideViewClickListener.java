/*
 * Click handler that hides the contacts page's notification-permission button, then opens the
 * notification access settings through DeviceUtils with false.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import app.util2.DeviceUtils;

public class HideViewClickListener implements View.OnClickListener {
    public final ContactsFragment parentPage;
    public final DelaMain main;

    @Override
    public void onClick(View v) {
        this.parentPage.requestNotificationPermButton.setVisibility(View.INVISIBLE);
        DeviceUtils.openNotificationAccessSettings(this.main, false);
    }

    public HideViewClickListener(ContactsFragment parentPage, DelaMain main) {
        this.parentPage = parentPage;
        this.main = main;
    }
}
