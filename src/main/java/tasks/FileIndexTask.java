package tasks;

import com.mirolix.services.DelaFileObserver;

import java.io.File;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Runs after DelaMain.indexSharedFolders has filled the shared-folder index: every indexed path
 * that is a directory gets a file watcher, so files added there later are seen.
 */
public class FileIndexTask implements Runnable {

    public final ConcurrentSkipListMap<String, String> index;

    public FileIndexTask(ConcurrentSkipListMap<String, String> index) {
        this.index = index;
    }

    @Override
    public void run() {
        // Iteration over the concurrent map is weakly consistent: paths added during the run may
        // or may not be watched.
        for (String path : index.values()) {
            File file = new File(path);
            // Files in the index are skipped; only directories get a watcher.
            if (file.isDirectory()) {
                DelaFileObserver.watch(file);
            }
        }
    }
}
