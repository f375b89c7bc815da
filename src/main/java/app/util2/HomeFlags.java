package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.browser.LauncherEntity;
import app.browser.HomeScreenManager;

/** Starting other apps' activities from the launcher. */
public class HomeFlags {

    /** Flags of an activity started from the home screen. */
    public static final int LAUNCH_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;

    /**
     * Starts the intent in its own task. A missing activity is passed on to the caller (which may
     * fall back to another screen); a refused permission is logged.
     */
    public static void startIntentSafely(Context context, Intent intent) {
        // This changes the caller's intent; NEW_TASK also lets a non-Activity context start it.
        intent.addFlags(LAUNCH_FLAGS);
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            Log.w("HomeFlags", "Launch refused: " + intent, e);
        }
    }

    /** Like {@link #startIntentSafely}, but a missing activity is only logged; false on failure. */
    public static boolean startActivitySafely(Activity activity, Intent intent) {
        // A null intent, for example from applyBadge when no item has the label, returns false
        // without starting anything.
        if (activity == null || intent == null) return false;
        try {
            startIntentSafely(activity, intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("HomeFlags", "No activity for " + intent, e);
            return false;
        }
    }

    /** Opens the share chooser for the text. */
    public static void shareItem(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        // A non-Activity context must add NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.w("HomeFlags", "No app to share with", e);
        }
    }

    /** Opens the link (a URL or any URI) in the app that handles it. */
    public static void open(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) return;
        Uri uri = Uri.parse(link);
        if (uri.getScheme() == null) uri = Uri.parse("http://" + link);
        try {
            // A SecurityException is already logged inside startIntentSafely; only a missing
            // handler is caught here.
            startIntentSafely(context, new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w("HomeFlags", "No app opens " + link, e);
        }
    }

    /**
     * Opens the home-screen app with this label (the dialer or SMS item behind the contacts page's
     * missed-call / new-SMS button), on devices where the launcher can't read their notifications.
     */
    public static void applyBadge(Activity activity, String label) {
        HomeScreenManager manager = HomeScreenManager.getInstance();
        // A missing manager or item leads to a null intent, which startActivitySafely turns into a
        // no-op.
        LauncherEntity item = manager != null ? manager.findByLabel(label) : null;
        Intent intent = item != null ? item.createLaunchIntent() : null;
        startActivitySafely(activity, intent);
    }
}
