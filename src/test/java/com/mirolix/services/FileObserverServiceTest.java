/*
 * Robolectric test of DelaFileObserver's static observer registry. The service is created and
 * started, a folder under the app's files directory is passed to watch, and then a subfolder is
 * made inside it. The test polls for up to 15 seconds until the observers map holds the
 * subfolder's absolute path, then destroys the service and expects the map to be empty.
 */
package com.mirolix.services;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/** DelaFileObserver: every watched folder, and each folder made inside it, gets one watcher. */
@RunWith(RobolectricTestRunner.class)
public class FileObserverServiceTest {

    @Test
    public void newSubfolderIsWatchedUntilTheServiceStops() throws Exception {
        ServiceController<DelaFileObserver> service = Robolectric.buildService(DelaFileObserver.class).create().startCommand(0, 1);
        assertTrue(DelaFileObserver.running);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared");
        dir.mkdirs();
        DelaFileObserver.watch(dir);
        assertTrue(DelaFileObserver.observers.containsKey(dir.getAbsolutePath()));

        File sub = new File(dir, "trip");
        sub.mkdir();
        // The loop only sleeps and never idles the main looper, so the subfolder's entry has to be
        // added by work running outside it.
        long end = System.currentTimeMillis() + 15000;
        while (!DelaFileObserver.observers.containsKey(sub.getAbsolutePath()) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertTrue(DelaFileObserver.observers.containsKey(sub.getAbsolutePath()));

        // Destroying the service must clear every entry, including the one added for the
        // subfolder.
        service.destroy();
        assertTrue(DelaFileObserver.observers.isEmpty());
    }
}
