package app.common;

import android.os.AsyncTask;

/**
 * Base of the managers that run their reloads off the UI thread. A Task is created for one
 * manager (outer instance) and runs its doInBackground on the executor it is started with.
 */
public class BackgroundWorker {

    /**
     * A non-static inner class, so each Task is created through, and keeps, its worker instance.
     */
    public abstract class Task extends AsyncTask<Void, Void, Object> {
    }
}
