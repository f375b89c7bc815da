package app.core;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp (com.google.firebase.FirebaseApp), which no registry serves
 * here. It has only the members app.ui.DispatchRunnable calls: the application context and a()
 * (throwIfDeleted).
 */
public class FirebaseApp {

    public final Context applicationContext;

    public boolean deleted;

    public FirebaseApp(Context context) {
        this.applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Fails once this app has been deleted. */
    public void a() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }
}
