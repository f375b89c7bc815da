/*
 * Passes package install, update and removal broadcasts on to the listeners held by
 * AppRegistry.current(). An added or replaced package triggers onStartup on each listener, but
 * only when the package has launcher activities. A removal sends onPackageEvent with the package
 * name to each listener.
 */
package com.mirolix.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.browser.AppListHelper;
import app.browser.AppEventListener;
import app.registry.AppRegistry;


import java.util.ArrayList;

public class DelaAppPackageChangeListener extends BroadcastReceiver {
    public static final int defaultFlag = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        String action = intent.getAction();
        // A broadcast with no data or no action is ignored.
        if (data == null || action == null) {
            return;
        }
        // For a package: URI the scheme-specific part is the bare package name.
        String packageName = data.getSchemeSpecificPart();
        switch (action) {
            case Intent.ACTION_PACKAGE_REPLACED:
            case Intent.ACTION_PACKAGE_ADDED:
                if (AppListHelper.queryLauncherActivities(context, packageName, true).size() > 0) {
                    ArrayList<AppEventListener> observers = AppRegistry.current().listeners;
                    for (AppEventListener observer : observers) {
                        observer.onStartup(context);
                    }
                }
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
            case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                // Removals notify the listeners without first checking for launcher activities,
                // since the package may already be gone.
                ArrayList<AppEventListener> observers = AppRegistry.current().listeners;
                for (AppEventListener observer : observers) {
                    observer.onPackageEvent(context, packageName);
                }
                break;
            default:
                break;
        }
    }
}
