package app.installations;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Stand-in for Firebase Installations' CrossProcessLock, which no registry serves here (the code
 * spelt it androidx.appcompat.widget.z_2: d = acquire, l = releaseAndClose). A file lock in the
 * app's files folder, so that only one process generates the installation id at a time.
 */
public class CrossProcessLock {

    public final FileChannel channel;
    public final FileLock lock;

    public CrossProcessLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    /** Returns the held lock, or null when the lock file cannot be locked. */
    public static CrossProcessLock acquire(Context context, String lockName) {
        FileChannel channel = null;
        try {
            channel = new RandomAccessFile(new File(context.getFilesDir(), lockName), "rw").getChannel();
            return new CrossProcessLock(channel, channel.lock());
        } catch (Exception | Error e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    public void releaseAndClose() {
        try {
            lock.release();
            channel.close();
        } catch (Exception e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }
}
