/*
 * Produces icons and thumbnails for files and apps. loadThumbnail picks a bitmap by the file's
 * object type: a downsampled decode for images, a frame for videos, a fixed icon for audio. For
 * package or document types it uses the package's icon, or a per-kind document icon kept in
 * iconCache. getFileDrawable tries getAppIcon for package files, and otherwise crops
 * loadThumbnail's result to twice the large image size. getAppIcon falls back through several icon
 * sources, and extractBitmap turns whatever an ImageView shows into a bitmap. getFileDrawable,
 * getAppIcon and extractBitmap catch exceptions and return null or whatever they had so far.
 */
package app.browser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.mirolix.launcher.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.types.EntityTypes;
import app.util2.Analytics;
import app.util2.BitmapEncoder;
import app.util2.DeviceUtils;

public class IconLoader {
    /**
     * Static and shared by all calls. It is sized to the number of EntityTypes values, indexed by
     * EntityTypes.ordinal of the document kind, and filled lazily by loadThumbnail, so a document
     * icon is normally decoded once and then reused.
     */
    public static final Bitmap[] iconCache = new Bitmap[EntityTypes.values().length];

    /**
     * Returns a bitmap for path, or null when decoding fails. path may be a file path or a content
     * Uri string, and the image branch tries both.
     */
    public static Bitmap loadThumbnail(Context c, String path){
        Bitmap thumbnail = null;
        // Only the ordinal of FileUtils' result is used to choose the branch.
        int type = FileUtils.getObjectType(path, null, true).ordinal();
        // file type ordinals: 0 image, 1 video, 2 audio, 4 and 5 package or document
        switch (type){
            case 0:
                // Both limits read the same height dimension, so the target box is square.
                final int THUMBNAIL_SIZE_W = (int) c.getResources().getDimension(R.dimen.raldevan_entity_image_large_size_height);
                final int THUMBNAIL_SIZE_H = (int) c.getResources().getDimension(R.dimen.raldevan_entity_image_large_size_height);

                BitmapFactory.Options options = null;
                options = new BitmapFactory.Options();
                // First pass: inJustDecodeBounds fills outWidth and outHeight without allocating
                // pixels, and bm stays null.
                options.inJustDecodeBounds = true;
                Bitmap bm = BitmapFactory.decodeFile(path,options);
                // A size of zero on both sides means the path could not be read as a file, so the
                // bounds are read again by opening it as a content Uri.
                if(options.outHeight == 0 && options.outWidth == 0){
                    try {
                        ContentResolver cr = c.getContentResolver();
                        InputStream is = cr.openInputStream(Uri.parse(path));
                        bm = BitmapFactory.decodeStream(is, null, options);
                    } catch (FileNotFoundException e) {
                        FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
                    }
                }
                int width = options.outHeight;
                int height = options.outWidth;
                // Example with a 200 px limit, outHeight 1600 and outWidth 1200: halving gives 800
                // and 600. The loop doubles inSampleSize to 2, then 4, and stops at 200 and 150,
                // so the image decodes at a quarter size, 400 by 300. An image within the limits
                // keeps inSampleSize 1.
                int inSampleSize = 1;
                if (width > THUMBNAIL_SIZE_H || height > THUMBNAIL_SIZE_W) {
                    width /= 2;
                    height /= 2;
                    // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                    // height and width larger than the requested height and width.
                    while ((width / inSampleSize) >= THUMBNAIL_SIZE_H
                            && (height / inSampleSize) >= THUMBNAIL_SIZE_W) {
                        inSampleSize *= 2;
                    }
                }
                // Second pass decodes the pixels at the chosen sample size.
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                // The final decode uses the file path first. If that yields nothing, the string
                // is retried as a content Uri.
                bm = BitmapFactory.decodeFile(path, options);
                if (bm == null) {
                    // try-with-resources closes this stream. A Uri that cannot be opened leaves bm
                    // null, and the thumbnail is then null.
                    try (InputStream is = c.getContentResolver().openInputStream(Uri.parse(path))) {
                        bm = BitmapFactory.decodeStream(is, null, options);
                    } catch (IOException e) {
                        FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
                    }
                }
                thumbnail = bm;
                break;

            case 1:
                // MICRO_KIND asks for a small frame. The result is null when no frame can be read.
                thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
                break;

            case 2:
                // Audio always gets the bundled music icon, decoded again on each call rather than
                // cached.
                bm = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_music);
                thumbnail = bm;
                break;

            // Ordinals 4 and 5 share this branch, and the file is first tried as a package
            // archive.
            case 4:

            case 5:
                PackageManager packageManager =  c.getPackageManager();
                // getPackageArchiveInfo returns null when path is not a parseable package, and
                // such files go to the document icon path below.
                PackageInfo packageinfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (packageinfo != null) {
                    ApplicationInfo appInfo = packageinfo.applicationInfo;
                    String packagename = appInfo.packageName;

                    Drawable icon = null;
                    packageManager = c.getPackageManager();

                    // From API 26 the icon may not be a BitmapDrawable, for example an adaptive
                    // icon, so BitmapEncoder draws it into a bitmap. Older versions cast it
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//26
                        try {
                            icon = appInfo.loadIcon(packageManager);
                            if(icon != null)
                                thumbnail = BitmapEncoder.drawableToBitmap(c,icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BitmapDrawable colorDrawable = (BitmapDrawable) appInfo.loadIcon(packageManager);
                        if(colorDrawable != null)
                            thumbnail = colorDrawable.getBitmap();
                    }
                } else {
                    // document kinds: 1 pdf, 2 word, 3 spreadsheet, 4 presentation, 5 anything else
                    int fileDrawable = 4;
                    // Example: "Report.XLSX" lowercases to "report.xlsx" and gets kind 3. A null
                    // path or an unlisted extension gets kind 5.
                    String lowercaseFileName = path != null? path.toLowerCase() : null;
                    if(path != null){
                        if(lowercaseFileName.endsWith(".pdf")){
                            fileDrawable = 1;
                        }else if(lowercaseFileName.endsWith(".doc") || lowercaseFileName.endsWith(".docx")
                                ||lowercaseFileName.endsWith(".txt")){
                            fileDrawable = 2;
                        }else if(lowercaseFileName.endsWith(".xlsx") ||lowercaseFileName.endsWith(".xls")
                                || lowercaseFileName.endsWith(".csv")){
                            fileDrawable = 3;
                        }else if(lowercaseFileName.endsWith(".pptx") || lowercaseFileName.endsWith(".ppt")){
                            fileDrawable = 4;
                        }else {
                            fileDrawable = 5;
                        }
                    }else {
                        fileDrawable = 5;
                    }

                    // Kinds 1 to 4 are looked up in iconCache and decoded from resources only on a
                    // miss. Kind 5 is decoded on every call and never cached.
                    if(fileDrawable != 5){
                        // The switch below picks the drawable by the same EntityTypes.ordinal that
                        // indexes the cache, so each slot holds the icon of one kind.
                        bm = iconCache[EntityTypes.ordinal(fileDrawable)];
                        if (bm == null) {
                            Uri uri = Uri.fromFile(new File(path));
                            BitmapDrawable colorDrawable;
                            switch (EntityTypes.ordinal(fileDrawable)) {
                                case 0:
                                    // Each resource is cast to BitmapDrawable, and its bitmap is
                                    // what gets stored in the cache.
                                    colorDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(c.getResources(),
                                            R.drawable.dela_documents_pdf_icon, null);
                                    bm = colorDrawable.getBitmap();
                                    break;

                                case 1:
                                    colorDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(c.getResources(),
                                            R.drawable.dela_documents_docx_icon, null);
                                    bm = colorDrawable.getBitmap();
                                    break;

                                case 2:
                                    colorDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(c.getResources(),
                                            R.drawable.dela_documents_xlsx_icon, null);
                                    bm = colorDrawable.getBitmap();
                                    break;

                                case 3:
                                    colorDrawable = (BitmapDrawable) ResourcesCompat.getDrawable(c.getResources(),
                                            R.drawable.dela_documents_pptx_icon, null);
                                    bm = colorDrawable.getBitmap();
                                    break;

                                default:
                                    bm = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_unknown_file);
                                    break;
                            }
                            iconCache[EntityTypes.ordinal(fileDrawable)] = bm;
                        }
                        thumbnail = bm;
                    }else {
                        bm = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_unknown_file);
                        thumbnail = bm;
                    }
                }
                break;

            default:
                // Any other object type gets the generic unknown-file icon.
                bm = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_unknown_file);
                thumbnail = bm;
        }
        return  thumbnail;
    }

    /**
     * Returns a drawable for path. Package files get the installed app's icon, found by the
     * archive's package name. Other files get a thumbnail from loadThumbnail, scaled and
     * centre-cropped to twice the large image size. Any exception gives null.
     */
    public static Drawable getFileDrawable(String path, Context c) {
        Drawable drawable = null;
        try {
            Drawable colorDrawable = null;
            if(FileUtils.isApkFile(path)) {
                PackageInfo packageinfo = c.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                if (packageinfo != null) {
                    ApplicationInfo appInfo = packageinfo.applicationInfo;
                    String packageName = appInfo.packageName;
                    // Only the package name is passed, so getAppIcon goes straight to
                    // getApplicationIcon. That finds an icon only if the package is installed;
                    // otherwise it returns null and the thumbnail path below is used.
                    Drawable icon = getAppIcon(c, null, null, packageName);

                    if (icon != null) {
                        drawable = icon;
                    }
                } else {
                    // An unparseable package file gets the unknown-file drawable and skips
                    // thumbnailing.
                    colorDrawable = ResourcesCompat.getDrawable(c.getResources(), R.drawable.ic_unknown_file, null);
                    drawable = colorDrawable;
                }
            }

            // Also reached for files that aren't packages, and for packages whose app icon was not
            // found.
            if(drawable == null){
                Bitmap thumb = loadThumbnail(c, path);
                final int THUMBNAIL_SIZE_W = (int) c.getResources().getDimension(R.dimen.raldevan_entity_image_large_size_height) * 2;
                final int THUMBNAIL_SIZE_H = (int) c.getResources().getDimension(R.dimen.raldevan_entity_image_large_size_height) * 2;

                // extractThumbnail scales and centre-crops to a square. A null thumb gives a null
                // bitmap here, wrapped in a BitmapDrawable with no bitmap.
                Bitmap thumbNail = ThumbnailUtils.extractThumbnail(thumb, THUMBNAIL_SIZE_W, THUMBNAIL_SIZE_H);
                drawable = new BitmapDrawable(c.getResources(), thumbNail);
            }
        }catch (Exception e){
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
        }
        return drawable;
    }

    /**
     * Tries icon sources in order until one gives a drawable: the resolved activity's icon, the
     * ResolveInfo's icon, the given ApplicationInfo's icon, then the PackageManager's icon for
     * packageName. A failure in the first source is caught on its own so the later sources still
     * run. A failure in any later source ends the search and returns null.
     */
    public static Drawable getAppIcon(Context context, ResolveInfo resolveInfo, ApplicationInfo info1, String packageName){
        Drawable appDrawable = null;
        PackageManager manager = context.getPackageManager();
        try{
            if(resolveInfo != null && resolveInfo.activityInfo != null) {
                try {
                    // On devices that DeviceUtils flags, the icon resource id is loaded through
                    // the package manager with the activity's application info, not through
                    // activityInfo.loadIcon.
                    if (DeviceUtils.isRealme() || DeviceUtils.isOppo()) {
                        appDrawable = manager.getDrawable(packageName, resolveInfo.activityInfo.getIconResource(), resolveInfo.activityInfo.applicationInfo);
                    } else {
                        appDrawable = resolveInfo.activityInfo.loadIcon(manager);
                    }
                }catch (Exception e){
                    FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
                }
            }

            if(appDrawable == null && resolveInfo != null){
                appDrawable = resolveInfo.loadIcon(manager);
            }

            if(appDrawable == null && info1 != null){
                appDrawable = info1.loadIcon(manager);
            }

            if(appDrawable == null){
                // getApplicationIcon throws when packageName is not installed. That lands in the
                // outer catch and gives a null result.
                appDrawable = manager.getApplicationIcon(packageName);
            }

        }catch(Exception pmException){
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
        }
        return appDrawable;
    }

    /**
     * Gets a bitmap of what imageView shows. A BitmapDrawable's bitmap is used as it is. Any other
     * drawable is drawn onto a new ARGB_8888 bitmap of its intrinsic size. With no drawable, the
     * view's drawing cache is used. A drawable with no intrinsic size makes createBitmap throw,
     * and null is then returned.
     */
    public static Bitmap extractBitmap(ImageView imageView){
        Bitmap bitmap = null;
        try{
            if(imageView.getDrawable() instanceof  BitmapDrawable){
                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                bitmap = drawable.getBitmap();

            }else{
                Drawable drawable = imageView.getDrawable();
                if(drawable != null) {
                    // Create an empty bitmap (ARGB_8888 is a good default config)
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    // Create an Absolute canvas to allow the drawable to draw on the bitmap
                    Canvas canvas = new Canvas(bitmap);
                    // Draw to the canvas ( absolute : this will make the bitmap equivalent to the drawable)
                    drawable.draw(canvas);
                }else {
                    // The drawing cache can be null when the view has no size yet, for example
                    // before layout.
                    imageView.buildDrawingCache();
                    bitmap = imageView.getDrawingCache();
                    imageView.buildDrawingCache(false);
                }
            }
        }catch (Exception e){
            FirebaseAnalytics firebaseAnalytics = Analytics.analytics;
        }
        return bitmap;
    }
}
