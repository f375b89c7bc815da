/*
 * Click handler that toggles the group/folder panel on the main pager's current page. Ordinal 0
 * uses the contacts page's controller, ordinal 2 the all-apps page's controller, and other pages
 * are ignored. A visible panel is hidden. Otherwise a refresh for the panel's folder view is
 * posted, the panel is shown, and a long toast with a drag hint appears. A counter in preferences
 * limits that toast to three showings across runs. Once the count reaches 3, the page's pending
 * flag is set, and later openings skip the counter check entirely.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import app.browser.HomeScreenManager;
import app.browser.HomeUtils;
import app.util2.PrefsUtils;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.launcher.R;

public class GroupFolderClickListener implements View.OnClickListener {
    public final DelaMain main;
    public GroupFolderClickListener(DelaMain m)
    {
        main = m;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the main activity has no pager.
        DelaPages pager = main.pages;
        if (pager!=null) {
            ContactsFragment frag3p = pager.getContactsPage();
            AllAppsFragment frag2p = main.pages.getAllAppsPage();
            // The switch uses the enum ordinal, so reordering the page enum changes which case
            // runs.
            int page = main.pages.getCurrentItem().ordinal();
            switch (page) {
                case 0: {
                    TopBarCombinedView pu3 = frag3p.contactsController;
                    if (pu3!=null) {
                        if (pu3.isRootVisible())
                            frag3p.contactsController.setShown(false);
                        else {
                            FolderEntityListener listener = frag3p.contactsController.primaryPanel;
                            View ol = null;
                            if (listener!=null) {
                                // The folder view is looked up by the panel's page type; when
                                // there is no view, the refresh is skipped but the panel still
                                // opens.
                                ol = HomeUtils.getEntityFolderView(listener.pageType);
                                if (ol != null)
                                    ol.post(new AdapterRefreshRunnable(listener));
                            }
                            frag3p.contactsController.setShown(true);
                            // pendingReload gates only the hint: once true, this block never runs
                            // again for this fragment instance.
                            if (!frag3p.pendingReload)
                            {
                                Activity g = HomeScreenManager.activity;
                                // Worked counts: stored 0, 1 and 2 each show the toast and store
                                // 1, 2 and 3; on the next opening, 3 fails the check and
                                // pendingReload is set instead.
                                int count = PrefsUtils.getInt(g, "DelaGFDragMsgCount", 0);
                                if (count<3)
                                {
                                    String msg = g.getResources().getString(R.string.delamain_single_gf_apps_drag_message);
                                    PrefsUtils.putInt(g, "DelaGFDragMsgCount", count+1);
                                    Toast.makeText(g, msg, Toast.LENGTH_LONG).show();
                                }
                                else
                                    frag3p.pendingReload = true;
                            }
                        }
                    }
                    break;
                }
                // Mirrors case 0 for the all-apps page, using its pageController and its
                // pendingRefresh flag.
                case 2: {
                    TopBarCombinedView pu2 = frag2p.pageController;
                    if (pu2 != null) {
                        if (pu2.isRootVisible())
                            frag2p.pageController.setShown(false);
                        else {
                            FolderEntityListener listener = frag2p.pageController.primaryPanel;
                            View ol = null;
                            if (listener!=null) {
                                ol = HomeUtils.getEntityFolderView(listener.pageType);
                                if (ol != null)
                                    ol.post(new AdapterRefreshRunnable(listener));
                            }
                            frag2p.pageController.setShown(true);
                            // Shares the same preference counter as the contacts case, so the
                            // three toasts are spread over both pages.
                            if (!frag2p.pendingRefresh)
                            {
                                Activity g = HomeScreenManager.activity;
                                int count = PrefsUtils.getInt(g, "DelaGFDragMsgCount", 0);
                                if (count<3)
                                {
                                    String msg = g.getResources().getString(R.string.delamain_single_gf_apps_drag_message);
                                    PrefsUtils.putInt(g, "DelaGFDragMsgCount", count+1);
                                    Toast.makeText(g, msg, Toast.LENGTH_LONG).show();
                                }
                                else
                                    frag2p.pendingRefresh = true;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
