/*
 * Click listener that refreshes the pages of the main activity held in HomeScreenManager, then its
 * search and pages together.
 */
package app.ui2;

import android.view.View;

import app.browser.HomeScreenManager;
import com.mirolix.entrypoint.DelaMain;

public class MainClickListener implements View.OnClickListener {
    public MainClickListener(GroupFolderEditor dlg) {
    }
    @Override
    public void onClick(View v) {
        DelaMain activity = HomeScreenManager.activity;
        activity.refreshPages();
        activity.refreshSearchAndPages();
    }
}
