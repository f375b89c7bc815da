/*
 * Runnable that closes the contact details screen. When a launcher search instance exists and the
 * home screen's launcher activity is set, it first reloads contacts and refreshes pages there. The
 * details activity is finished in every case.
 */
package app.contact;

import com.mirolix.delacontacts.DelaContactDetailsActivity;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.LauncherSearch;

import app.browser.HomeScreenManager;

public class FinishDetailsRunnable implements Runnable {
    public final DelaContactDetailsActivity activity;

    public FinishDetailsRunnable(DelaContactDetailsActivity activity) {
        this.activity = activity;
    }

    /** @noinspection ConstantConditions*/
    @Override
    public void run() {
        // Refresh the launcher while search is active, then close
        if (LauncherSearch.getInstance() != null) {
            DelaMain main = HomeScreenManager.activity;
            if (main != null) {
                main.reloadContacts();
                main.refreshPages();
            }
        }
        activity.finish();
    }
}
