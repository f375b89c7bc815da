package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics, which no registry serves here. It has only the members the app
 * calls (getInstance and the event call in app.util2.Analytics) and writes each event to logcat.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** The event sink, reached as {@code analytics.a.b(...)}. */
    public final EventLog a = new EventLog();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Records logged events in logcat under the tag "FirebaseAnalytics". */
    public static final class EventLog {
        /**
         * Only logs name and params; Firebase Analytics uploads events instead.
         */
        public void b(String origin, String name, Bundle params, boolean always, boolean user, String appId) {
            Log.i("FirebaseAnalytics", name + " " + (params == null ? "{}" : params.toString()));
        }
    }
}
