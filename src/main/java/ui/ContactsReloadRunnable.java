package ui;

import com.mirolix.entrypoint.DelaMain;

import app.contact.ContactManager;
import app.ui2.ContactsFragment;
import app.util2.Analytics;

/**
 * Reloads the contacts for the contacts page: the contacts are read again on a background
 * thread, then the page's lists are redrawn.
 */
public class ContactsReloadRunnable implements Runnable {

    public final ContactsFragment contactsPage;
    public final DelaMain main;

    public ContactsReloadRunnable(ContactsFragment contactsPage, DelaMain main) {
        this.contactsPage = contactsPage;
        this.main = main;
    }

    @Override
    public void run() {
        // Reading contacts happens on a new thread, so the caller's thread is not blocked.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ContactManager manager = ContactManager.getInstance(main);
                if (manager != null) {
                    manager.loadContact(null);
                }
                // Runs on the new thread right after loading, even when there is no manager.
                contactsPage.notifyAdaptersChanged();
            }
        });
        // A failed thread start is logged as code 20; the contacts are then not reloaded.
        try {
            thread.start();
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 20);
        }
    }
}
