/*
 * Thread that, given CleanupParams, may create the activity's NewFilesAdapter and then scan
 * MediaStore for new folders. When scanning is enabled and storage permission is granted, it
 * queries pictures, videos, music and documents, in that order. For each file it takes the parent
 * folder and calls indexPath for any folder that isAppIndexed doesn't know, then calls
 * indexSharedFolders. With null params it instead gives the activity held by HomeScreenManager a
 * new NewFilesAdapter. Nothing runs until start is called.
 */
package app.browser;

import android.os.Environment;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirolix.entrypoint.DelaMain;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.db.DelaConstants;
import app.ui.NewFilesAdapter;
import app.util2.Analytics;
import app.util2.DateUtils;
import app.util2.MediaQueries;
import app.util2.PermissionUtils;

public class SharedObjectCleaner extends Thread {
    public static final String TAG = SharedObjectCleaner.class.getName();

    /**
     * The work is a Runnable handed to Thread, so it runs on the new thread after start. params is
     * read there, not here, so changes made to it before start take effect.
     */
    public SharedObjectCleaner(final CleanupParams params){
        super(new Runnable() {
            @Override
            public void run() {
                if(params != null) {
                    DelaMain app = params.app;
                    // params.app is dereferenced without a check whenever forceInit or enabled is
                    // set. Here an existing adapter is kept and one is made only when missing.
                    if (params.forceInit && app.newFilesAdapter == null) {
                        app.newFilesAdapter = new NewFilesAdapter(app);
                    }
                    // With enabled false the thread ends after the adapter step.
                    if (params.enabled) {
                        FirebaseAnalytics firebaseAnalytics = Analytics.analytics;

                        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

                        // Each pass asks MediaQueries for the sort order, projection, content Uri
                        // and selection of one share object type. The picture pass is set up here,
                        // outside the try.
                        String sortOrder = MediaQueries.getSortOrder(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_PICTURE);
                        String[] projection = MediaQueries.getProjection(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_PICTURE);
                        Uri mediaUri = MediaQueries.getContentUri(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_PICTURE);
                        String extension = MediaQueries.getFilterSelection(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_PICTURE, null);
                        long startTime2 = DateUtils.getCurrentTime();

                        ContentResolver contentResolver = app.getContentResolver();
                        // Without storage permission, both the scan and indexSharedFolders are
                        // skipped.
                        if (PermissionUtils.hasStoragePermission(app)) {
                            Cursor cursor = null;
                            try {
                                // projection[1] is read below as each file's path, and the
                                // selection is passed with no arguments.
                                cursor = contentResolver.query(mediaUri, projection, extension, null, sortOrder);
                                // moveToFirst is false for an empty result, so a media kind with
                                // no rows skips its loop and the next kind follows.
                                if (cursor != null && cursor.moveToFirst()) {
                                    do {
                                        String filePath = cursor.getString(cursor.getColumnIndex(projection[1]));
                                        // The check is per parent folder: isAppIndexed is asked
                                        // about each row's folder, and indexPath runs only for
                                        // folders it reports as unknown.
                                        String bucketName = FileUtils.getParentPath(filePath);
                                        boolean exists = app.isAppIndexed(bucketName);
                                        if (!exists)
                                            app.indexPath(bucketName, false);//new file addition detected
                                    } while (cursor.moveToNext());
                                }
                                // Each cursor is closed after its pass, empty or not. One left
                                // open by an exception is closed in the finally below.
                                if (cursor != null) cursor.close();

                                // Each media kind reuses the same variables, so the order is
                                // fixed. An exception in one pass also skips every pass after it.
                                sortOrder = MediaQueries.getSortOrder(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO);
                                projection = MediaQueries.getProjection(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO);
                                mediaUri = MediaQueries.getContentUri(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO);
                                extension = MediaQueries.getFilterSelection(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_VIDEO, null);

                                cursor = contentResolver.query(mediaUri, projection, extension, null, sortOrder);
                                if (cursor != null && cursor.moveToFirst()) {
                                    do {
                                        String filePath = cursor.getString(cursor.getColumnIndex(projection[1]));
                                        String bucketName = FileUtils.getParentPath(filePath);
                                        boolean exists = app.isAppIndexed(bucketName);
                                        if (!exists)
                                            app.indexPath(bucketName, false);//new file addition detected
                                    } while (cursor.moveToNext());
                                }
                                if (cursor != null) cursor.close();

                                sortOrder = MediaQueries.getSortOrder(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC);
                                projection = MediaQueries.getProjection(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC);
                                mediaUri = MediaQueries.getContentUri(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC);
                                extension = MediaQueries.getFilterSelection(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_MUSIC, null);

                                cursor = contentResolver.query(mediaUri, projection, extension, null, sortOrder);
                                if (cursor != null && cursor.moveToFirst()) {
                                    do {
                                        String filePath = cursor.getString(cursor.getColumnIndex(projection[1]));
                                        String bucketName = FileUtils.getParentPath(filePath);
                                        boolean exists = app.isAppIndexed(bucketName);
                                        if (!exists)
                                            app.indexPath(bucketName, false);//new file addition detected
                                    } while (cursor.moveToNext());
                                }
                                if (cursor != null) cursor.close();

                                sortOrder = MediaQueries.getSortOrder(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOCUMENT);
                                projection = MediaQueries.getProjection(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOCUMENT);
                                mediaUri = MediaQueries.getContentUri(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOCUMENT);
                                extension = MediaQueries.getFilterSelection(DelaConstants.ShareObjectType.RALDEVAN_OBJECT_DOCUMENT, null);

                                cursor = contentResolver.query(mediaUri, projection, extension, null, sortOrder);
                                if (cursor != null && cursor.moveToFirst()) {
                                    do {
                                        String bucketId = cursor.getString(cursor.getColumnIndex(projection[0]));
                                        String filePath = cursor.getString(cursor.getColumnIndex(projection[1]));
                                        // bucketName is taken before lowercasing, so the folder
                                        // keeps its original case and only the type test uses the
                                        // lowercased path. A null or empty path becomes empty
                                        // before that test.
                                        String bucketName = FileUtils.getParentPath(filePath);
                                        if (!TextUtils.isEmpty(bucketId)) {
                                            bucketId = bucketId.toLowerCase();
                                        } else {
                                            bucketId = "";
                                        }
                                        if (!TextUtils.isEmpty(filePath)) {
                                            filePath = filePath.toLowerCase();
                                        } else {
                                            filePath = "";
                                        }
                                        // Only rows that FileUtils accepts as document or package
                                        // files lead to indexing.
                                        if (FileUtils.isDocumentFile(filePath, false) || FileUtils.isApkFile(filePath)) {
                                            boolean exists = app.isAppIndexed(bucketName);
                                            if (!exists)
                                                app.indexPath(bucketName, false);//new file addition detected

                                        }
                                    } while (cursor.moveToNext());
                                }
                            } catch (Exception e) {
                                // Any failure in the four passes is logged with code 66, and
                                // execution goes on to indexSharedFolders.
                                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 66);
                            } finally {
                                if (cursor != null) cursor.close();
                            }

                            startTime2 = DateUtils.getCurrentTime();

                            // Runs after the media passes whether they finished or failed, as long
                            // as permission was granted.
                            app.indexSharedFolders();

                            firebaseAnalytics = Analytics.analytics;
                        }
                    }
                } else {
                    // With null params the activity comes from HomeScreenManager.activity, and its
                    // adapter is replaced every time, not only when missing.
                    DelaMain app2 = HomeScreenManager.activity;
                    if(app2 != null){
                        app2.newFilesAdapter = new NewFilesAdapter(app2);
                    }
                }
            }
        });
    }
}
