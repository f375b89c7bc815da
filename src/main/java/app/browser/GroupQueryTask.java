/*
 * Checks whether the document list's search category matches any media row with a non-blank path.
 * If it does, it sets a shared flag and posts a DispatchRunnable for the list onto the UI thread.
 * It sets the category label to "." to build the filter selection through MediaQueries, then
 * clears the label to null whatever the outcome. Storage permission is checked through
 * PermissionUtils and cached in its static storageGranted flag, so later runs skip the check. The
 * scan stops at the first usable row, so rowCount ends as 0 or 1.
 */
package app.browser;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanDocList;

import java.util.ArrayList;
import java.util.HashMap;

import app.raldevan.actions.CategorySettings;
import app.raldevan.actions.FileLoader;
import app.ui.DispatchRunnable;
import app.util2.Analytics;
import app.util2.MediaQueries;
import app.util2.PermissionUtils;
import app.util2.StringUtils;

public class GroupQueryTask implements Runnable {
  public final RaldeVan shareActivity;

  public GroupQueryTask(RaldeVan shareActivity) {
    this.shareActivity = shareActivity;
  }

  @Override
  public void run() {

    RaldeVan activity = shareActivity;

    CategorySettings c = activity.docList.getSearchCategoryObj();

    c.label = ".";

    int rowCount = 0;

    String sortOrder = MediaQueries.getSortOrder(c.storage);
    String[] projection = MediaQueries.getProjection(c.storage);
    Uri contentURI = MediaQueries.getContentUri(c.storage);
    String whereCondition = MediaQueries.getFilterSelection(c.storage, c.label);

    Context ctx = activity.appContext;

    // the media query only runs once storage access is known to be granted
    boolean permissionMissing;
    if (!PermissionUtils.storageGranted) {
      if (!PermissionUtils.hasStoragePermission(ctx)) {
        permissionMissing = true;
      }
      else {
        PermissionUtils.storageGranted = true;
        permissionMissing = false;
      }
    }
    else {
      permissionMissing = false;
    }

    if (!permissionMissing) {

      new ArrayList<>();
      new HashMap<>();

      ContentResolver cr = ctx.getContentResolver();

      Cursor cursor = null;

      // A failing query logs error code 26 and leaves the cursor null, so the scan below is
      // skipped.
      try {
        cursor = cr.query(contentURI, projection, whereCondition, null, sortOrder);
      }
      catch (Exception e) {
        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 26);
      }

      try {
      if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
        boolean checkAll = false;

        while (true) {
          String cp = cursor.getString(cursor.getColumnIndex(projection[0]));
          String path = cursor.getString(cursor.getColumnIndex(projection[1]));

          // Rows whose second projection column is blank are skipped; the loop ends at the first
          // usable row or when moveToNext returns false.
          if (!StringUtils.isBlank(path)) {
            ++rowCount;
            break;
          }

          checkAll = cursor.moveToNext();
          if (!checkAll) {
            break;
          }
        }

      }
      }
      finally {
        // The finally block closes the cursor even if reading a column throws.
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    c.label = null;

    boolean hasData = rowCount > 0;

    if (hasData) {
      // Sets the shared locationChecked flag, then hands the doc list to DispatchRunnable on the
      // UI thread, but only if the list is non-null.
      PermissionUtils.locationChecked = true;

      RaldeVanDocList docList = activity.docList;

      if (docList != null) {
        activity.runOnUiThread(new DispatchRunnable(docList));
      }
    }
  }
}
