package app.contact;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.Objects;

import app.util2.TaskExecutor;

// Runs a ContactSyncTask in the background whenever the observed contacts change
@SuppressWarnings("ConstantConditions")
public class ContactChangeObserver extends ContentObserver  {
    public static final String TAG = ContactChangeObserver.class.getName();
    public ContactManager sync = null; // Trigger the ContactSync task
    public int mode = 0;

    /**
     * The manager may be null at construction, but onChange requires it and throws
     * NullPointerException if it is still unset.
     */
    public ContactChangeObserver(Handler handler, ContactManager s, int mode) {
        super(handler);
        sync = s;
        this.mode = mode;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Every change notification starts a new task, so rapid changes can queue several syncs on
        // the shared executor.
        ContactSyncTask pat = new ContactSyncTask(this, Objects.requireNonNull(sync));
        pat.executeOnExecutor(TaskExecutor.getExecutor()); // new Void[0]
    } // end onChange() method

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
    }
}
