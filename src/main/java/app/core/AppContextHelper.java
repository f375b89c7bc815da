package app.core;

import android.content.Context;

/**
 * Holds the application instance for code that has no context of its own at hand. MirolixStart
 * attaches it as soon as its base context is set, and again in onCreate.
 */
public class AppContextHelper {

    /**
     * Null until attach first runs; code that runs before then finds no context.
     */
    public static Context appContext;

    public static void attach(Context application) {
        appContext = application;
    }
}
