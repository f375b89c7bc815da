package app.util2;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.db.DelaConstants;

/**
 * content:// URIs for the app's files (install, open-with and share intents), served by the
 * FileProvider declared in the manifest under {@link #AUTHORITY}.
 */
public class FileUriResolver {

    public static final String AUTHORITY = "com.mirolix.launcher.fileprovider";

    /**
     * The provider URI of the file at the path, or null when the provider does not cover it. The
     * object type (picture, video, apk...) does not change the URI.
     */
    public static Uri getUriForPath(Context context, String path, DelaConstants.ShareObjectType type) {
        // A null context or path gives null without consulting the provider.
        if (context == null || path == null) return null;
        try {
            // getUriForFile throws IllegalArgumentException for a path outside the provider's
            // configured roots; that case becomes null.
            return FileProvider.getUriForFile(context, AUTHORITY, new File(path));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
