package observer;

import android.os.FileObserver;

import com.mirolix.services.DelaFileObserver;

import java.io.File;

/**
 * Watches one directory for DelaFileObserver; a folder created or moved into it gets a watcher of
 * its own.
 */
public class FileWatcher extends FileObserver {

    public final String path;

    public FileWatcher(String path) {
        super(path, FileObserver.CREATE | FileObserver.MOVED_TO | FileObserver.DELETE_SELF);
        this.path = path;
    }

    @Override
    public void onEvent(int event, String name) {
        if ((event & FileObserver.DELETE_SELF) != 0) {
            stopWatching();
            synchronized (DelaFileObserver.observers) {
                DelaFileObserver.observers.remove(path);
            }
            return;
        }
        if (name == null)
            return;
        File file = new File(path, name);
        if (file.isDirectory())
            DelaFileObserver.watch(file);
    }
}
