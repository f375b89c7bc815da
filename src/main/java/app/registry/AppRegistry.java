package app.registry;

import java.util.ArrayList;

import app.browser.AppEventListener;

/**
 * Process-wide list of the listeners that DelaAppPackageChangeListener tells about installed,
 * replaced and removed packages.
 */
public class AppRegistry {
    private static AppRegistry instance;

    public final ArrayList<AppEventListener> listeners = new ArrayList<>();

    /**
     * Created lazily on first call; synchronized so concurrent callers get the same instance.
     */
    public static synchronized AppRegistry current() {
        if (instance == null) {
            instance = new AppRegistry();
        }
        return instance;
    }
}
