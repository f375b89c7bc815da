/*
 * Runs a top-bar menu action: after checking that the home activity is set, it closes the open
 * panel and search and refreshes pages, then acts on the entry's kind. Depending on the kind it
 * opens a filtered search in the all-apps or contacts fragment, opens the contact editor blank or
 * prefilled, asks to delete a contact, or opens an editor overlay bound to a new pinned AppEntry.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import com.mirolix.entrypoint.DelaMain;

import app.browser.AppEntry;
import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;
import app.contact.ContactDeleteConfirm;
import app.contact.ContactHelper;
import app.contact.ContactEntry;
import app.ui2.AllAppsFragment;
import app.ui2.ContactsFragment;
import app.ui2.LabelledEntry;
import app.util2.DateUtils;

public class MenuActionClickListener implements View.OnClickListener {
    public final TopBarMenuAdapter host;
    public final LabelledEntry menuItem;

    public MenuActionClickListener(TopBarMenuAdapter parent, LabelledEntry action) {
        this.host = parent;
        this.menuItem = action;
    }

    @Override
    public void onClick(View view) {
        TopBarMenuAdapter host = this.host;
        LabelledEntry action = this.menuItem;
        DelaMain delaMain = HomeScreenManager.activity;
        // With no home activity the click does nothing.
        if (delaMain != null) {
            delaMain.dismissOpenPanel();
            delaMain.launcherSearch.closeSearch(true);
            delaMain.refreshSearchAndPages();
            // Either fragment may be null; each case checks the one it uses and does nothing when
            // it is missing.
            AllAppsFragment allAppsFrag = host.callbacks;
            ContactsFragment contactsFragment = host.host;
            long now;
            AppEntry searchContext;
            // dispatch on the ordinal of the entry's kind
            switch (action.kind.ordinal()) {
                // Ordinals tie each case to the enum's declaration order, so reordering the kind
                // enum changes which action runs; 23, 24 and 25 open all-apps search with
                // different flags.
                case 23:
                    if (allAppsFrag != null) {
                        allAppsFrag.showSearchResults(true, false, false, null, false, false, null);
                    }
                    break;
                case 24:
                    if (allAppsFrag != null) {
                        allAppsFrag.showSearchResults(true, true, false, null, false, false, null);
                    }
                    break;
                case 25:
                    if (allAppsFrag != null) {
                        allAppsFrag.showSearchResults(true, false, true, null, true, false, null);
                    }
                    break;
                // Opens the contact editor with an empty first argument and no extra data.
                case 12:
                    DelaMain activity = HomeScreenManager.activity;
                    if (activity != null) {
                        ContactHelper.openContactEditor(activity, "", null);
                        return;
                    }
                    return;
                case 13:
                    // Prefills the editor with the source entry's label; without a source entry
                    // nothing happens.
                    LauncherEntity premeditatedEntry = action.sourceEntry;
                    if (premeditatedEntry != null) {
                        DelaMain activity2 = HomeScreenManager.activity;
                        if (activity2 != null) {
                            ContactHelper.openContactEditor(activity2, premeditatedEntry.label, null);
                            return;
                        }
                        return;
                    }
                    return;
                case 14:
                    // With a source entry that holds a contact, a delete confirmation runs on the
                    // UI thread; with a source entry but no contact, nothing happens.
                    LauncherEntity premeditatedEntry2 = action.sourceEntry;
                    if (premeditatedEntry2 != null) {
                        Activity activity2 = HomeScreenManager.activity;
                        if (activity2 != null) {
                            ContactEntry contact = premeditatedEntry2.shortcut;
                            if (contact != null) {
                                activity2.runOnUiThread(new ContactDeleteConfirm(contact, activity2, false, activity2));
                            }
                        }
                        return;
                    }
                    // Like the cases below, contactsFragment is null-checked here.
                    if (contactsFragment != null) {
                        contactsFragment.showSearch(true, false, true, null, false, false, true, null);
                    }
                    break;
                case 7:
                    // Cases 7, 6 and 11 open contacts search, differing in the boolean flags
                    // passed.
                    if (contactsFragment != null) {
                        contactsFragment.showSearch(true, true, false, null, false, false, false, null);
                    }
                    break;
                case 6:
                    if (contactsFragment != null) {
                        contactsFragment.showSearch(true, false, false, null, false, false, false, null);
                    }
                    break;
                case 11:
                    if (contactsFragment != null) {
                        contactsFragment.showSearch(true, false, true, null, true, false, false, null);
                    }
                    break;
                case 5:
                    if (contactsFragment != null) {
                        now = DateUtils.getCurrentTime();
                        // Blank entry, pinned, created with second argument 2 and the current
                        // time, then bound to the contacts fragment's editor overlay and shown;
                        // case 22 does the same with 3 on the all-apps search panel.
                        searchContext = new AppEntry("", 2, "", now, 2, 0);
                        searchContext.pinned = true;
                        contactsFragment.folderEditor.bindEntity(searchContext);
                        contactsFragment.folderEditor.setOverlayVisible(true);
                    }
                    break;
                case 22:
                    if (allAppsFrag != null) {
                        now = DateUtils.getCurrentTime();
                        searchContext = new AppEntry("", 3, "", now, 2, 0);
                        searchContext.pinned = true;
                        allAppsFrag.searchPanel.bindEntity(searchContext);
                        allAppsFrag.searchPanel.setOverlayVisible(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
