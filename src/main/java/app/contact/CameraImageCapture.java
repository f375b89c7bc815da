/*
 * Launches the camera capture intent and, when the result comes back, saves the thumbnail bitmap
 * from the result extras as a gallery image and reads back that image's file path. The caller
 * first calls launchCamera with the stored request code, then passes the returned Intent to
 * getBitmapPath. getBitmapPath clears imagePath and then refills it, so imagePath always holds the
 * latest result or null.
 */
package app.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;

import app.util2.Analytics;
import app.util2.ImageUtils;

public class CameraImageCapture {
	/**
	 * Path from the latest getBitmapPath call; null before any call and whenever that call finds
	 * no bitmap or no stored path.
	 */
	public String imagePath;
	public final int requestCode;
	public final Activity activity;
	
	public CameraImageCapture(Activity activity, int requestCode) {		
		this.activity = activity;
		this.requestCode = requestCode;
		imagePath = null;
    }
	   
	/**
	 * Returns null when data is null, has no extras, or carries no "data" bitmap; otherwise the
	 * bitmap is saved under the generic-name string resource as its title.
	 */
	public String getBitmapPath(Intent data) {
		String result = null;
		imagePath = null;
		if (data != null) {
			String defaultTitle = activity.getResources()
					.getString(R.string.dela_contact_generic_name_text_hint);
			Bundle extras = data.getExtras();
			Bitmap roughBitmap = extras != null ? (Bitmap)extras.get("data") : null;
	        if (roughBitmap != null) {
				ContentResolver resolver = activity.getContentResolver();
				Uri uri = Uri.EMPTY;
				// Below API 29 the legacy MediaStore insertImage call is used and uri stays
				// Uri.EMPTY if it returns null; from API 29 on, saving goes through ImageUtils.
				if (Build.VERSION.SDK_INT < 29) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					roughBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					String inserted = MediaStore.Images.Media.insertImage(resolver, roughBitmap, defaultTitle, null);
					if (inserted != null) {
						uri = Uri.parse(inserted);
					}
				} else {
					try {
						uri = ImageUtils.saveBitmapToGallery(activity, roughBitmap,
								Bitmap.CompressFormat.PNG, "image/png", defaultTitle, null);
					} catch (Exception e) {
						FirebaseAnalytics f = Analytics.analytics;
					}
				}
				if (uri != null) {
					try {
						// Reads the DATA column of the first row for the saved image to get its
						// file path; a failed query is logged as error code 19 and leaves result
						// null.
						Cursor cursor = activity.getContentResolver().query(uri, 
								null, null, null, null);
						if (cursor != null) {
							cursor.moveToFirst();
							int column_index = cursor.getColumnIndex
									(MediaStore.Images.Media.DATA);
							result = cursor. getString(column_index);
							cursor.close();
						}
					} catch (Exception e) {	
                  Analytics.logIntEvent("mirolix_fatal_error", "error_code", 19);
					}
					imagePath = result;
				}
			}				
		} 
		return imagePath;
	}

	public void launchCamera() {
		// The activity's onActivityResult must match requestCode before it hands the returned
		// Intent to getBitmapPath.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		activity.startActivityForResult(intent, requestCode);
	}
}
