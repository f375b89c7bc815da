/*
 * Runnable that records whether the main activity's layout is right-to-left, then starts its app
 * widget host listening if one exists. Any exception is caught and dropped.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaMain;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util2.Analytics;

public class ListeningStartRunnable implements Runnable {
    public final DelaMain main;

    public ListeningStartRunnable(DelaMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        try {
            main.isRtl = main.isLayoutRtl();

            if (main.appWidgetHost != null) {
                main.appWidgetHost.startListening();
            }
        } catch (Exception e) {
            FirebaseAnalytics mfb = Analytics.analytics;
        }

    }
}
