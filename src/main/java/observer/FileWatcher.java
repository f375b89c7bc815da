package observer;

import android.os.FileObserver;

import com.mirolix.entrypoint.DelaMain;
import com.mirolix.services.DelaFileObserver;

import app.browser.HomeScreenManager;

import java.io.File;

/**
 * Watches one directory for DelaFileObserver; a folder created or moved into it gets a watcher of
 * its own, a file goes to the launcher's new-files list.
 */
public class FileWatcher extends FileObserver {

    public final String path;

    public FileWatcher(String path) {
        // Only creation, moves into the directory, and deletion of the watched directory itself
        // are reported.
        super(path, FileObserver.CREATE | FileObserver.MOVED_TO | FileObserver.DELETE_SELF);
        this.path = path;
    }

    @Override
    public void onEvent(int event, String name) {
        // The directory itself is gone: stop watching and drop it from the observer map, under the
        // map's lock.
        if ((event & FileObserver.DELETE_SELF) != 0) {
            stopWatching();
            synchronized (DelaFileObserver.observers) {
                DelaFileObserver.observers.remove(path);
            }
            return;
        }
        // Events on the watched directory itself come with no name.
        if (name == null)
            return;
        File file = new File(path, name);
        // Checked at event time; a path deleted by then is not a directory and goes to the file
        // branch.
        if (file.isDirectory())
            DelaFileObserver.watch(file);
        else {
            // FileObserver calls onEvent on its own thread, so the adapter is updated on the UI
            // thread. Without the activity, the file is not recorded.
            DelaMain main = HomeScreenManager.activity;
            if (main != null && main.newFilesAdapter != null) {
                main.runOnUiThread(() -> {
                    main.newFilesAdapter.addFile(file);
                    main.refreshNewFiles();
                });
            }
        }
    }
}
