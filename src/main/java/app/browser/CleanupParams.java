/*
 * Holds the inputs SharedObjectCleaner reads: the app activity, whether to create its adapter, and
 * whether to scan.
 */
package app.browser;

import com.mirolix.entrypoint.DelaMain;

public class CleanupParams {
    public DelaMain app;
    public boolean forceInit;
    public boolean enabled;

    public CleanupParams(){
        app = null;
        forceInit = false;
        enabled = false;
    }
}
