package tasks;

import android.content.Intent;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.services.DelaFileObserver;

import app.util2.Analytics;

/**
 * Starts the file observer service off the UI thread; DelaMain.startFileObserver runs it once,
 * when storage permission is granted.
 */
public class FileObserverStartTask implements Runnable {

    public final DelaMain main;

    public FileObserverStartTask(DelaMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        // startService can throw, for example when the app is not allowed to start a service. The
        // failure is logged as code 25 and not rethrown.
        try {
            main.startService(new Intent(main, DelaFileObserver.class));
        } catch (Exception e) {
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 25);
        }
    }
}
