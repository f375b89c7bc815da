/*
 * Runnable that opens the right editor for an app entry: in app mode it binds the entry to the
 * all-apps search panel, and otherwise to the contacts folder editor.
 */
package app.ui2;

import app.browser.AppEntry;

public class PageEntryUpdateTask implements Runnable {

    public final EntityListController owner;
    public final AppEntry entry;

    public PageEntryUpdateTask(EntityListController context, AppEntry entry) {

        this.owner = context;
        this.entry = entry;
    }

    @Override
    public void run() {

        EntityListController owner = this.owner;
        final AppEntry entry = this.entry;

        if (owner.isAppMode()) {

            AllAppsFragment page = owner.allAppsPage;

            // Binding comes before showing, so the overlay appears with the new entry.
            page.searchPanel.bindEntity(entry);
            page.searchPanel.setOverlayVisible(true);

        } else {

            ContactsFragment page = owner.contactsPage;

            page.folderEditor.bindEntity(entry);
            page.folderEditor.setOverlayVisible(true);
        }
    }
}
