/*
 * Callback interface for startup and per-package events, each receiving a Context.
 */
package app.browser;

import android.content.Context;

public interface AppEventListener {
    void onStartup(Context context);
    void onPackageEvent(Context context, String packageName);
}
