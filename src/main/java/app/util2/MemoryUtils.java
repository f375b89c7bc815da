/*
 * Reads device memory figures from ActivityManager. getTotalMemory caches the total in static
 * fields after the first read. isLowMemory queries the system on every call, since the low-memory
 * flag changes over time.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    /**
     * In bytes, from MemoryInfo.totalMem; stays 0 and is cached as 0 if the activity service was
     * unavailable on that read.
     */
    public static long totalMemory;
    public static boolean memoryInfoLoaded;

    public static long getTotalMemory(Context context) {
        if (!MemoryUtils.memoryInfoLoaded) {
            try {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    activityManager.getMemoryInfo(memoryInfo);
                    MemoryUtils.totalMemory=memoryInfo.totalMem;

                }
                MemoryUtils.memoryInfoLoaded = true;
            }
            catch (Exception ex){
                // The fallback is returned but memoryInfoLoaded stays false, so the next call
                // reads again.
                MemoryUtils.totalMemory=2097152L;

                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 54);
            }
        }
        return MemoryUtils.totalMemory;
    }

    public static boolean isLowMemory(Context context) {
        // Starts false, so a missing service or an exception reports not low.
        boolean lowMemory = false;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                activityManager.getMemoryInfo(memoryInfo);
                lowMemory = memoryInfo.lowMemory;
            }
        }
        catch (Exception ex){

            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 55);
        }
        return lowMemory;
    }
}
