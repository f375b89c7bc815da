/*
 * Static helpers behind a file browser: they sort paths into ShareObjectType categories by
 * extension, open or install files through intents, load thumbnails, delete files while keeping
 * the MediaStore in step, measure storage, find mounted volumes, and build names and path pieces.
 * A TransferFile carries the path, name, source type and length, and its lastModified field serves
 * as the MediaStore row id: resolveMediaId fills it in, and deleteMediaRecord, called from
 * deleteEntity, uses it to remove the row. The only shared state is the static volume map, which
 * getSdCard and getExternalSdCard fill once through findStorageVolumes and reuse afterwards.
 * formatSize renders the byte counts shown by describeEntity and getStorageSummary.
 */
package app.browser;

import android.widget.Toast;
import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import app.db.DelaConstants;
import app.db.DelaConstants.ShareObjectType;
import app.raldevan.actions.CategorySettings;
import app.raldevan.actions.DayBucket;
import app.raldevan.actions.DeviceInfoUtils;
import app.raldevan.actions.TabHolder;
import app.raldevan.actions.TransferFile;
import app.util2.Analytics;
import app.util2.FileUriResolver;
import app.util2.MediaQueries;

/**
 * Every member is static, so the two static fields below are the only state kept between calls;
 * nothing here needs an instance.
 */
public class FileUtils {

    public static String currentPath;
    /**
     * Volume name to root directory, filled lazily by getSdCard or getExternalSdCard.
     * findStorageVolumes puts at least one entry ("sdCard") in every map it returns, so once
     * filled the map is not rebuilt.
     */
    public static Map<String, File> storageVolumes;

    /**
     * True only for a non-null file whose source type has ordinal 9 or 10, the same two ordinals
     * that describeEntity gives its indented name-only form; a null argument yields false.
     */
    public static boolean isInstallableType(final TransferFile mediaFile)
    {
        boolean isInstallable = false;
        if (mediaFile != null)
        {
            int source = mediaFile.source.ordinal();
            switch (source)
            {
                case 9:
                case 10:
                    isInstallable = true;
                    break;
            }
        }
        return isInstallable;
    }

    /**
     * Starts a package install for the file. From API 24 on it sends ACTION_INSTALL_PACKAGE with a
     * URI from FileUriResolver and grants read access to the receiver. Older releases get a plain
     * file URI with ACTION_VIEW in a new task. If no activity can handle the intent, the error is
     * logged and, when an activity is given, a dialog naming the file is shown.
     */
    public static void openApk(final Context context, final TransferFile apkFile, final RaldeVan activity)
    {
        Intent intent = null;

        Uri uri = null;
        String apkPath = apkFile.path;
        File apkFileObj = new File(apkPath);

        String ext = MediaQueries.getFileExtension(apkPath);
        // The MIME type comes from the extension alone; an extension MimeTypeMap does not know
        // gives null, and the intent then carries no type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        Analytics.logEvent("mystuff_file_oper", "mystuff_file_oper_type", "6");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            uri = FileUriResolver.getUriForPath(context, apkPath, apkFile.source);
            // When the resolver cannot produce a URI, the raw file URI is used so that the install
            // is still attempted.
            if (uri == null){
                uri = Uri.fromFile(apkFileObj);
            }
            // setFlags replaces any earlier flags, so the read grant is the only flag on this
            // branch.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
        {
            uri = Uri.fromFile(apkFileObj);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, mimeType);
        try
        {
            context.startActivity(intent);
        }
        catch (final Exception e)
        {
            Analytics.logError("m1.p0", e);
            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 10);

            if (activity != null)
            {
                String errMsg = activity.getResources().getString(R.string.generic_apk_open_error,  apkFile.name);
                activity.showDialogMessage(errMsg, null, false);
            }

        } // end catch
    }

    /**
     * Opens the file through the system chooser with ACTION_VIEW. It needs a URI from
     * FileUriResolver; without one, only the error dialog is shown and no intent is sent. Both the
     * missing URI and a failed launch give the same message, and only when an activity is passed.
     */
    public static void openWithChooser(final Context context, final TransferFile entity, final RaldeVan activity)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String chooserTitle;
        String filePath = entity.path;
        // The File built here is not kept; only filePath is used below.
        new File(filePath);
        chooserTitle = context.getResources().getString(R.string.raldevan_open_app_with_str);
        final String ext = MediaQueries.getFileExtension(filePath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Analytics.logEvent("mystuff_file_oper", "mystuff_file_oper_type", "5");

        Uri uri = FileUriResolver.getUriForPath(context, filePath, entity.source);
        if (uri == null)
        {
            if (activity != null)
            {
                String errMsg = activity.getResources().getString(R.string.generic_entity_open_error, entity.name);
                activity.showDialogMessage(errMsg, null, false);
            }
        }
        else
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (!ext.equalsIgnoreCase("") && mimeType != null) {
                intent.setDataAndType(uri, mimeType);
            } else {
                intent.setDataAndType(uri, "text/*");
            }

            try
            {
                context.startActivity(Intent.createChooser(intent, chooserTitle));
            }
            catch (final Exception e)
            {
                if (activity != null)
                {
                    String errMsg = activity.getResources().getString(R.string.generic_entity_open_error, entity.name);
                    activity.showDialogMessage(errMsg, null, false);
                }
            }
        }

    } // end openWithChooser

    /**
     * Glide decodes the file at the path as a bitmap, with a thumbnail request at 0.1 of the full
     * size, and puts the result on the VideoView as its background. When Glide clears the target,
     * the background is removed so the view holds no stale bitmap. Decoding runs asynchronously,
     * so the catch only covers errors thrown while the request is being set up.
     */
    public static void loadVideoThumbnail(final Context context, final TransferFile entity, final VideoView tv)
    {

        try
        {
            Glide.with(context).asBitmap().load(entity.path).thumbnail(0.1f).into(new CustomTarget<Bitmap>(){

                @Override
                public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition)
                {
                    Drawable drawable = new BitmapDrawable(context.getResources(), resource);
                    tv.setBackground(drawable);
                }

                @Override
                public void onLoadCleared(final Drawable placeholder)
                {
                    tv.setBackground(null);
                }
            });
        }
        catch (Exception e)
        {
            /* Do nothing */
        }
    }

    /**
     * Asks the media scanner to index each path given: the thumbnail, the entity and the extra
     * path, in that order. Null entities and empty paths are skipped. Scans run asynchronously
     * with no callback, so the constant true says nothing about whether they succeeded.
     */
    public static boolean scanMediaFiles(final Context context, final TransferFile entity, final TransferFile thumbnailEntity, final String filePath)
    {
        if (thumbnailEntity != null)
        {
            MediaScannerConnection.scanFile(context, new String[]{thumbnailEntity.path}, null, null);
        }
        if (entity != null)
        {
            MediaScannerConnection.scanFile(context, new String[]{entity.path}, null, null);
        }
        if (!TextUtils.isEmpty(filePath))
        {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
        }
        return true;
    }

    /**
     * Removes the MediaStore row whose _id equals entity.lastModified from the content URI of the
     * entity's source type, then rescans the path so the store reflects the file system. An id of
     * 0 means no row is known: the file is only rescanned and the call reports true. Otherwise the
     * result is true only when the delete removed at least one row. A null context returns false
     * without touching anything.
     */
    public static boolean deleteMediaRecord(final Context context, final TransferFile entity)
    {
        boolean deleted = false;
        if (context != null)
        {
            ContentResolver cr = context.getContentResolver();
            Uri ctUri = MediaQueries.getContentUri(entity.source);
            // The id is put straight into the selection, e.g. lastModified 4521 gives "_id=4521".
            String whereClause = "_id=" + entity.lastModified;

            boolean deactivateMediaScanner = (entity.lastModified == 0);
            if (deactivateMediaScanner)
            {
                MediaScannerConnection.scanFile(context, new String[]{entity.path}, null, null);
                deleted = true;
            }
            else
            {
                deleted = (cr.delete(ctUri, whereClause, null) > 0);
                MediaScannerConnection.scanFile(context, new String[]{entity.path}, null, null);
            }
        }
        return deleted;
    }

    /**
     * Delete the file represented by the given fileInfo object
     * @return true if file was deleted, false otherwise
     */
    public static boolean deleteEntity(final Context context, final TransferFile entity, boolean updateMediaProvider)
    {
        // A missing entity or empty path counts as nothing to delete and reports success.
        if (entity == null || TextUtils.isEmpty(entity.path))
        {
            return true;
        }

        File file = new File(entity.path);
        Analytics.logEvent("mystuff_file_oper", "mystuff_file_oper_type", "1");
        boolean deleteSuccess = false;
        // Stays true when the canonical path cannot be resolved; no delete is tried then
        boolean primaryResult = true;
        String filePath;
        try
        {
            filePath = file.getCanonicalPath();
            primaryResult = false;
        }
        catch (Exception e)
        {
            filePath = null;
        }
        if (filePath != null)
        {
            // Later checks and the fallback delete act on the canonical form, with links and ".."
            // resolved.
            file = new File(filePath);
            /**
             *  If the file is not present only the media library entry
             *  is removed, delete is not called in this case
             */
            if (!file.exists() && updateMediaProvider) {
                // The media row is removed only when the caller asked for it; without
                // updateMediaProvider a missing file falls through to delete(), which returns
                // false and leads to the fallback below.
                deleteMediaRecord(context, entity);
                primaryResult = true;
            } else {
                primaryResult = file.delete();
                if (primaryResult && updateMediaProvider) {
                    deleteMediaRecord(context, entity);
                }
            }
        }
        // When the first attempt failed, the absolute path is tried next. If the file still exists
        // after that and lies in the app's private files directory, Context.deleteFile is tried.
        if (!primaryResult)
        {
            try
            {
                // Second attempt on the absolute form of the same file; a success with
                // updateMediaProvider also removes the media row.
                boolean absoluteDeleted = file.getAbsoluteFile().delete();
                if (absoluteDeleted && updateMediaProvider)
                {
                    deleteMediaRecord(context, entity);
                    deleteSuccess = absoluteDeleted;
                }
                else if (file.exists())
                {
                    String fileName = file.getName();
                    // Context.deleteFile takes only a bare name inside getFilesDir(), so it is
                    // used only when the file's parent is exactly that directory.
                    boolean privateDeleted = context.getFilesDir().equals(file.getParentFile()) && context.deleteFile(fileName);
                    if (privateDeleted && updateMediaProvider)
                    {
                        deleteMediaRecord(context, entity);
                    }
                    deleteSuccess = privateDeleted;
                }
                else
                {
                    // Reached when the file no longer exists. This covers a successful absolute
                    // delete without updateMediaProvider (true), or a file that vanished some
                    // other way (false).
                    deleteSuccess = absoluteDeleted;
                }
            }
            catch (final Exception e)
            {
                /**
                 * do nothing
                 */
            }
        }
        else
        {
            deleteSuccess = primaryResult;
        }
        if (entity.state != null)
        {
            // The owning state is marked dirty whether or not the delete succeeded, so it is
            // refreshed in every case.
            entity.state.dirty = true;
        }
        return deleteSuccess;
    }

    /**
     * Sets the thumbnail for the entity's source type. Ordinals 0, 1 and 6 follow withCaching:
     * with it, the IconLoader drawable is built once, stored on the entity and reused; without it,
     * Glide loads the file straight into the view and the entity is left unchanged. Ordinals 2, 3,
     * 4, 5, 11 and 13 always use and fill the entity's cached drawable. Any other ordinal leaves
     * the view as it is.
     */
    public static void showThumbnail(final TransferFile entity, final ImageView imgView, final Context context, boolean withCaching)
    {
        int trueFileType = entity.source.ordinal();
        switch(trueFileType)
        {
            case 0:
            case 1:
            {
                if (withCaching)
                {
                    if (entity.thumbnail == null)
                    {
                        entity.thumbnail = IconLoader.getFileDrawable(entity.path, context);
                    }
                    imgView.setImageDrawable(entity.thumbnail);
                    return;
                }
                Glide.with(context).asDrawable().load(entity.path).into(imgView);
                return;
            }

            case 6:
            {
                int sourceType = entity.source.ordinal();
                if (withCaching)
                {
                    if (entity.thumbnail == null)
                    {
                        entity.thumbnail = IconLoader.getFileDrawable(entity.path, context);
                    }
                    imgView.setImageDrawable(entity.thumbnail);
                    return;
                }
                Glide.with(context).asDrawable().load(entity.path).into(imgView);
                return;
            }

            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
            case 13:
                if (entity.thumbnail != null)
                {
                    imgView.setImageDrawable(entity.thumbnail);
                    return;
                }
                entity.thumbnail = IconLoader.getFileDrawable(entity.path, context);
                imgView.setImageDrawable(entity.thumbnail);
                return;

            default:
                return;
        }
    }

    /**
     * Builds the label shown for an entity. Ordinals 9 and 10 always get six leading spaces before
     * the name, and the flags are ignored for them. For other types: showOnlySize alone gives the
     * name, both flags give null, neither gives size plus name, e.g. "[1.50KB] a.txt", and
     * showOnlyName alone gives just the size, e.g. "[1.50KB]".
     */
    public static String describeEntity(final TransferFile entity, final boolean showOnlySize, final boolean showOnlyName)
    {
        String desc;
        int objectType = entity.source.ordinal();
        boolean showExtendedInfo = false;
        switch(objectType)
        {
            case 9:
            case 10:
            {
                showExtendedInfo = true;
            }
        }

        if (showExtendedInfo)
        {
            desc = "      " + entity.name;
        }
        else
        {
            if (showOnlySize)
            {
                if (!showOnlyName)
                {
                    desc = entity.name;
                }
                else
                {
                    desc = null;
                }
            }
            else
            {
                if (!showOnlyName)
                {
                    desc = formatSize(entity.length, false) + " " + entity.name;
                }
                else
                {
                    desc = formatSize(entity.length, false);
                }
            }
        }
        return desc;
    }

    /**
     * Looks up the MediaStore id of an item that has none yet and stores it in item.lastModified.
     * It first queries the category's content URI for a _data ending in the item's last two parent
     * folders plus its name. If that gives no non-zero id, it checks the first three slots of each
     * observing tab for a file with the same path, compared case-insensitively. A missing
     * category, or an item that already has a positive id, returns at once; if nothing matches,
     * the item is left unchanged.
     */
    public static void resolveMediaId(final Context context, final CategorySettings catSettings, final TransferFile item)
    {
        boolean idFound = false;
        String fileName = item.path.toLowerCase();

        long tmpPosition = 0;

        String filePath = item.path;
        // For "/storage/emulated/0/DCIM/a.jpg" named "a.jpg", extractPathSegment gives "0/DCIM",
        // so fullName is "0/DCIM/a.jpg".
        String fullName = FileUtils.extractPathSegment(filePath, false) + "/" + item.name;
        if (catSettings == null)
        {
            return;
        }
        if (item.lastModified > 0)
        {
            return;
        }

        String sortMode = MediaQueries.getSortOrder(catSettings.storage);
        String[] mediaColumns = MediaQueries.getProjection(catSettings.storage);
        Uri contentUri = MediaQueries.getContentUri(catSettings.storage);
        // The leading "%" makes LIKE match any _data that ends with fullName, so the storage root
        // in front does not matter.
        String[] selectionArgs = new String[] {"%" + fullName};
        ContentResolver cr = context.getContentResolver();
        int storageType = catSettings.storage.ordinal();
        String whereClause = (storageType != 0 && storageType != 1) ? "_data LIKE  ?" : "_data LIKE ?";
        Cursor c = cr.query(contentUri, mediaColumns, whereClause, selectionArgs, sortMode);
        if (c != null && c.moveToFirst())
        {
            // The id is read from the third projection column; only the first row of the sorted
            // result is used, so if several files share the same tail, the sort order decides
            // which one wins.
            int mediaIdIndex = c.getColumnIndex(mediaColumns[2]);
            tmpPosition = c.getLong(mediaIdIndex);
            if (tmpPosition != 0)
            {
                idFound = true;
            }
        }

        // The cursor is closed before the tab scan, whether or not a row matched.
        if (c != null)
        {
            c.close();
        }

        //If the media store has the entry, no need to explore tabs
        if (!idFound && catSettings.observers != null && catSettings.observers.size() > 0)
        {
            int tabsCount = catSettings.observers.size();
            // The first tab and slot whose path matches ends the search; a slot id of 0 still
            // counts as found here, unlike a MediaStore id of 0.
            for (int index = 0; index < tabsCount; index++)
            {
                TabHolder tab = catSettings.observers.get(index);
                TransferFile firstFile = tab.getSlot(1);
                TransferFile secondFile = tab.getSlot(2);
                TransferFile thirdFile = tab.getSlot(3);
                if (firstFile != null && TextUtils.equals(fileName, firstFile.path.toLowerCase()))
                {
                    tmpPosition = firstFile.lastModified;
                    idFound = true;
                    break;
                }
                else if (secondFile != null && TextUtils.equals(fileName, secondFile.path.toLowerCase()))
                {
                    tmpPosition = secondFile.lastModified;
                    idFound = true;
                    break;
                }
                else if (thirdFile != null && TextUtils.equals(fileName, thirdFile.path.toLowerCase()))
                {
                    tmpPosition = thirdFile.lastModified;
                    idFound = true;
                    break;
                }
            }
        }
        if (idFound)
        {
            item.lastModified = tmpPosition;
        }
    }

    /**
     * Builds a label with the total or free storage size,
     * removable cards included
     *
     * @param context - Application context
     * @param overall - Whether total or just free
     * @return The space
     */
    public static String getStorageSummary(final Context context, final boolean overall)
    {
        // Holds the running byte count for either mode, total or free, despite its name.
        long freeBytes = 0;

        if (overall)
        {
            try
            {
                // The primary external storage is measured first; its block count times block size
                // is the base figure.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long totalBlocks;
                long blockSize;
                // The long getters exist from API 18 on; older releases fall back to the int
                // versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    totalBlocks = statFs.getBlockCountLong();
                    blockSize = statFs.getBlockSizeLong();
                }
                else
                {
                    totalBlocks = statFs.getBlockCount();
                    blockSize = statFs.getBlockSize();
                }
                // Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which
                // formatSize shows as "[3.81GB]".
                freeBytes = totalBlocks * blockSize;

                //Find additional removable cards & add their size
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                {
                    File[] files = ContextCompat.getExternalFilesDirs(context, null);
                    if (files != null)
                    {
                        for (File directory : files)
                        {
                            if (directory != null
                                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(directory))
                                    && Environment.isExternalStorageRemovable(directory))
                            {
                                statFs = new StatFs(directory.getAbsolutePath());
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                {
                                    totalBlocks = statFs.getBlockCountLong();
                                    blockSize = statFs.getBlockSizeLong();
                                }
                                else
                                {
                                    totalBlocks = statFs.getBlockCount();
                                    blockSize = statFs.getBlockSize();
                                }
                                freeBytes += totalBlocks * blockSize;
                            }
                        }//for
                    }
                }
            }
            catch (Exception e)
            {
                Analytics.logError("m1.p0", e);
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 44);
            }
        } // end if computing total space
        else
        {
            try
            {
                // Free-space mode counts only blocks that are free on the primary storage.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                long freeBlocks;
                long blockSize;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    freeBlocks = statFs.getFreeBlocksLong();
                    blockSize = statFs.getBlockSizeLong();
                }
                else
                {
                    freeBlocks = statFs.getFreeBlocks();
                    blockSize = statFs.getBlockSize();
                }
                freeBytes = freeBlocks * blockSize;
            }
            catch (Exception e)
            {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 60);
            }

            //Find additional removable cards & add their free space
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                File[] files = ContextCompat.getExternalFilesDirs(context, null);
                if (files != null)
                {
                    for (File directory : files)
                    {
                        if (directory != null)
                        {
                            // Each card has its own try, so one card that cannot be read does not
                            // stop the others from being counted.
                            try
                            {
                                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(directory))
                                        && Environment.isExternalStorageRemovable(directory))
                                {
                                    StatFs statFs = new StatFs(directory.getAbsolutePath());
                                    long freeBlocks;
                                    long blockSize;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                                    {
                                        freeBlocks = statFs.getFreeBlocksLong();
                                        blockSize = statFs.getBlockSizeLong();
                                    }
                                    else
                                    {
                                        freeBlocks = statFs.getFreeBlocks();
                                        blockSize = statFs.getBlockSize();
                                    }
                                    freeBytes += freeBlocks * blockSize;
                                }
                            }
                            catch (Exception e)
                            {
                                // ignored
                            }
                        }
                    }//for
                }
            }
        }

        // The result is two lines: the localized title, a newline, then the size in binary units.
        StringBuilder builder = new StringBuilder();
        if (overall)
        {
            builder.append(context.getResources().getString(R.string.raldevan_title_total_memory));
        }
        else
        {
            builder.append(context.getResources().getString(R.string.raldevan_title_free_memory));
        }
        builder.append("\n");
        builder.append(FileUtils.formatSize(freeBytes, false));
        return builder.toString();
    }//getStorageSummary

    /**
     * Matches jpg, jpeg, png and bmp at the end of the path, case-sensitively; getObjectType,
     * isMediaFile and isMediaName lower-case the path before calling.
     */
    public static boolean isImageFile(final String filePath)
    {
        boolean imageFile = false;
        String lowerPath = filePath;
        if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".png") || lowerPath.endsWith(".bmp"))
        {
            imageFile = true;
        }
        return imageFile;
    }

    /**
     * Matches mp4, gif, mkv and 3gp endings case-sensitively, so gif files count as video, not
     * image.
     */
    public static boolean isVideoFile(final String filePath)
    {
        boolean videoFile = false;
        String lowerPath = filePath;
        if (lowerPath.endsWith(".mp4") || lowerPath.endsWith(".gif") || lowerPath.endsWith(".mkv") || lowerPath.endsWith(".3gp"))
        {
            videoFile = true;
        }

        return videoFile;
    }

    /**
     * Rejects "." and "..", then any name containing a character from
     * DelaConstants.invalidFileNameChars. Arrays.binarySearch requires that array to be sorted in
     * ascending order. An empty name passes.
     */
    public static boolean isSafeFileName(final String fileName)
    {
        boolean unsafeName = fileName.equals(".") || fileName.equals("..");
        if (unsafeName) return false;


        final int length = fileName.length();
        final char[] forbiddenChars = DelaConstants.invalidFileNameChars;
        for (int i = 0; i < length; i++)
        {
            char current = fileName.charAt(i);
            int res = Arrays.binarySearch(forbiddenChars, current);
            if (res >= 0){
                return false;
            }
        }
        return true;
    }

    public static boolean isMediaCategory(ShareObjectType fileType)
    {
        if (fileType == ShareObjectType.RALDEVAN_OBJECT_PICTURE ||
            fileType == ShareObjectType.RALDEVAN_OBJECT_VIDEO)
        {
            return true;
        }

        return false;
    }

    /**
     * Lower-cases first, since the three checks it calls compare extensions case-sensitively.
     */
    public static boolean isMediaFile(String filePath)
    {
        String fn = filePath.toLowerCase();
        return (isImageFile(fn) || isVideoFile(fn) || isAudioFile(fn));
    }

    /**
     * Compares absolute paths ignoring case, so "/sdcard/A.jpg" and "/SDCARD/a.JPG" count as the
     * same file even on case-sensitive file systems.
     */
    public static boolean isSameFile(File f1, File f2)
    {
        return f1.getAbsolutePath().toLowerCase().equals(f2.getAbsolutePath().toLowerCase());
    }

    /**
     * True only for the exact strings "0" and "1"; getFileName uses it to spot such names.
     */
    public static boolean isFlagValue(final String value)
    {
        return (value.equals("0") || value.equals("1"));
    }

    /**
     * Finds a folder named item under rootDir, or else under descFormat, and indexes it through
     * the launcher. If neither is an existing directory, the path under rootDir is still indexed
     * when createIfMissing is set; otherwise nothing happens.
     */
    public static void openDirectory(final DelaMain launcher, final String rootDir, final String descFormat, final String item, boolean createIfMissing)
    {
        boolean doSearch;
        boolean indexPath;
        String path =  item;
        File file;

        try
        {
            path = rootDir + item;
            file = new File(path);
            indexPath = file.exists() && file.isDirectory();
            if (!indexPath)
            {
                File altFile = new File(descFormat + item);
                if (altFile.exists() && altFile.isDirectory())
                {
                    path = descFormat + item;
                    file = altFile;
                    indexPath = true;
                }
            }

        }
        catch (final Exception e0)
        {
            // If the lookup throws, descFormat is put in front of whatever path holds at that
            // point and that location is checked instead.
            path = descFormat + path;
            file = new File(path);
            indexPath = file.exists() && file.isDirectory();
        }

        doSearch = (indexPath || createIfMissing);
        if (doSearch)
        {
            launcher.indexPath(path, false);
        }

    }

    /**
     * Extensions of files still being written (partial downloads, temporary files) and of the
     * no-media marker; DelaMain.indexPath never indexes them.
     */
    public static boolean isIgnoredExtension(String extension)
    {
        // Compares the bare extension, without the dot and case-sensitively, so "TMP" is not
        // ignored.
        return "tmp".equals(extension) || "part".equals(extension) || "crdownload".equals(extension)
                || "nomedia".equals(extension);
    }

    /** DelaMain's name for openDirectory: indexes a media folder under either storage root. */
    public static void registerPath(DelaMain launcher, String rootDir, String descFormat, String item, boolean createIfMissing)
    {
        openDirectory(launcher, rootDir, descFormat, item, createIfMissing);
    }

    /**
     * Renders bytes in brackets with one prefix letter, base 1024 or, with si, 1000. The exponent
     * is the floor of log(bytes)/log(unit), and that letter picks the prefix: 1536 bytes gives
     * exponent 1, "K", value 1.5, shown as "[1.50KB]"; 150000 bytes gives 146.48, shown as
     * "[146.5KB]". Values under 10 get two decimals, larger ones one.
     */
    public static String formatSize(long bytes, boolean si)
    {
        int unit = si ? 1000 : 1024;
        // Counts below one unit print as raw bytes, e.g. "[500B]"; this also keeps the exponent at
        // 1 or more, so charAt(exp-1) does not go below index 0.
        if (bytes < unit) return "[" + bytes + "B]";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + "";
        double value = bytes / Math.pow(unit, exp);
        String format;
        if (value < 10){
            format = String.format(Locale.US,"[%.2f%sB]",  value, pre);
        }
        else if (value < 100){
            format = String.format(Locale.US,"[%.1f%sB]",  value, pre);
        }
        else if (value < unit){
            format = String.format(Locale.US,"[%.1f%sB]",  value, pre);
        }
        else {
            format = String.format(Locale.US,"[%.0f%sB]",  value, pre);
        }
        return format;
    }

    /**
     * Copies the whole source into destFile through file channels, creating or truncating the
     * target. A missing source returns false and creates no file. Success means that the
     * transferred byte count equals the source size. Closing each channel also closes its stream;
     * IOExceptions reach the caller.
     */
    public static boolean copyFile(File sourceFile, File destFile) throws IOException
    {
        boolean isFile = sourceFile.exists();
        boolean copySuccess = false;
        if (isFile)
        {
            FileInputStream src = new FileInputStream(sourceFile);
            FileOutputStream dest = new FileOutputStream(destFile);

            FileChannel source = src.getChannel();
            FileChannel destination = dest.getChannel();
            if (destination != null && source != null)
            {
                copySuccess = (destination.transferFrom(source, 0, source.size()) == source.size());
            }
            if (source != null)
            {
                source.close();
            }
            if (destination != null)
            {
                destination.close();
            }
        }
        return copySuccess;
    }

    /**
     * Creates one directory level, at the absolute path or under the app storage directory. A path
     * that already exists reports true; mkdir fails if the parent is missing.
     */
    public static boolean makeDirectory(final String path, final boolean absolutePath)
    {
        boolean makeSuccess = true;
        File destFile = null;
        if (!absolutePath)
        {
            String targetPath = DeviceInfoUtils.getAppStorageDir();
            String shareDirPath = targetPath + "/" + path;
            destFile = new File(shareDirPath);
        }
        else
        {
            destFile = new File(path);
        }
        if (!destFile.exists())
        {
            makeSuccess = destFile.mkdir();
        }
        return makeSuccess;
    }

    /**
     * Makes sure the app storage directory and the folder below it exist, then wraps the folder in
     * a new DayBucket whose id is the current time in milliseconds. The bucket's name is the last
     * two path segments, e.g. "App/Share" for baseDir "/x/App" and folder "Share". If either
     * directory cannot be made, null is returned.
     */
    public static DayBucket createFileTransfer(final Context context, String folder, final ShareObjectType type)
    {
        DayBucket transfer = null;
        String baseDir = DeviceInfoUtils.getAppStorageDir();
        String shareDirPath = baseDir + "/" + folder;
        new File(shareDirPath);

        boolean makeSuccess = false;
        // The base directory must exist first, because makeDirectory creates only one level at a
        // time.
        makeSuccess = makeDirectory(baseDir, true);
        if (makeSuccess)
        {
            makeSuccess = makeDirectory(shareDirPath, true);
        }
        if (makeSuccess)
        {
            String name = FileUtils.extractPathSegment(shareDirPath, true);

            long uniqueId = System.currentTimeMillis();
            transfer = new DayBucket(context, uniqueId, name, shareDirPath, type);
        }
        return transfer;
    }

    public static void downloadFromUrl(final Context context, final String url, final String contentDisposition, final String mimeType)
    {
        // The URL is parsed once as a check; the finally block makes createUrl true only when
        // parsing gave a URI.
        boolean createUrl = (TextUtils.isEmpty(url) ? false: true);
        Uri uri = null;
        try
        {
            if (createUrl){
                uri = Uri.parse(url);
            }
        }
        catch (Exception e)
        {
            uri = null;
        }
        finally
        {
            createUrl = (uri != null);
        }

        if (createUrl)
        {
            try
            {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                // The download goes to the public Downloads folder under a name guessed from the
                // URL, Content-Disposition and MIME type. It stays visible in the Downloads UI, is
                // scanned by the media scanner on completion and notifies when complete.
                request.allowScanningByMediaScanner();
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setTitle(fileName);
                request.setMimeType(mimeType);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                boolean permissionNotGranted = false;
                // From API 23 on, missing write permission shows a toast instead of enqueueing;
                // older releases grant it at install, so they always enqueue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    permissionNotGranted =  (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
                }
                if (permissionNotGranted)
                {
                    Toast.makeText(context, R.string.dela_sd_permission, Toast.LENGTH_LONG).show();
                }
                else
                {
                    downloadManager.enqueue(request);
                }
            }
            catch (Exception e)
            {
                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 71);
            }
        }
    }

    /**
     * Builds the volume map from two system files. Mount points of vold block devices come from
     * /proc/mounts (second field of each line). Mount points declared with dev_mount come from
     * /system/etc/vold.fstab (third field, cut at any ':'). Only mount points in both lists are
     * kept, plus "/mnt/sdcard", which both lists start with. Each writable directory among them is
     * added once, with volumes of identical content skipped. If nothing qualifies, the primary
     * external storage is returned as "sdCard".
     */
    public static Map<String, File> findStorageVolumes()
    {

        /** Build the storage directory list & storage volume list */
        Map<String, File> volumes = new HashMap<String, File>(10);
        ArrayList<String> mounts = new ArrayList<String>(10);
        ArrayList<String> vold = new ArrayList<String>(10);
        mounts.add("/mnt/sdcard");
        vold.add("/mnt/sdcard");

        try
        {
            File mountFile = new File("/proc/mounts");
            if(mountFile.exists())
            {
                Scanner scanner = new Scanner(mountFile);
                while(scanner.hasNext())
                {
                    String line = scanner.nextLine();
                    if(line.startsWith("/dev/block/vold/"))
                    {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[1];

                        // "/mnt/sdcard" is already in the list
                        if(!element.equals("/mnt/sdcard"))
                        {
                            mounts.add(element);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            File voldFile = new File("/system/etc/vold.fstab");
            if(voldFile.exists())
            {
                Scanner scanner = new Scanner(voldFile);
                while(scanner.hasNext())
                {
                    String line = scanner.nextLine();
                    if(line.startsWith("dev_mount"))
                    {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[2];

                        if(element.contains(":"))
                        {
                            element = element.substring(0, element.indexOf(":"));
                        }

                        // "/mnt/sdcard" is already in the list
                        if(!element.equals("/mnt/sdcard"))
                        {
                            vold.add(element);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Keep only mount points that are also listed in vold.fstab
        for(int i=0;i< mounts.size();i++)
        {
            // Removing shifts later entries left, so the index steps back to check the element
            // that moved into this slot.
            if(!vold.contains(mounts.get(i)))
            {
                mounts.remove(i);
                i--;
            }
        }

        // free the list
        vold.clear();

        ArrayList<String> uniqueFiles = new ArrayList<String>(10);
        for(String mount : mounts)
        {
            String volumeName = "sdCard";
            File volumeDir = new File(mount);
            boolean isStableDir = volumeDir.exists() && volumeDir.isDirectory() && volumeDir.canWrite();
            if (isStableDir)
            {
                /** Fingerprint of the directory listing, used to skip a volume mounted twice */
                StringBuilder fileNameBuilder = new StringBuilder("[");
                File[] devFiles = volumeDir.listFiles();
                if (devFiles != null)
                {
                    for (File devFile : devFiles)
                    {
                        fileNameBuilder.append(devFile.getName().hashCode());
                        fileNameBuilder.append(":");
                        fileNameBuilder.append(devFile.length());
                        fileNameBuilder.append(", ");
                    }
                }

                String computedHash = fileNameBuilder.toString() + "]";
                /** Don't add duplicate info of storage entry */
                if (!uniqueFiles.contains(computedHash))
                {
                    // The first unique volume is named "sdCard", the second "externalSdCard", and
                    // later ones "sdCard_2", "sdCard_3" and so on, after the map size at that
                    // point.
                    volumeName += "_" + volumes.size();
                    if (volumes.size() == 0) {
                        volumeName = "sdCard";
                    } else if (volumes.size() == 1)
                    {
                        volumeName = "externalSdCard";
                    }

                    uniqueFiles.add(computedHash);
                    volumes.put(volumeName, volumeDir);
                }
            }
        }

        // free the directory list, we don't need it anymore
        mounts.clear();

        if (volumes.isEmpty())
        {
            File mainStore = Environment.getExternalStorageDirectory();
            volumes.put("sdCard", mainStore);
        }

        return volumes;
    }

    /**
     * Returns everything before the last '/', e.g. "/a/b/c" gives "/a/b". A path with no '/' after
     * index 0, such as "abc" or "/a", gives "", as does an empty path.
     */
    public static String getParentPath(String path)
    {
        final int len = path.length();
        if (len == 0) {
            return "";
        }

        int end = len;
        while (--end > 0) {
            if (path.charAt(end) == '/') {
                break;
            }
        }
        return path.substring(0, end);
    }

    public static File getDownloadDirectory()
    {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return dir;
    }

    /**
     * Chooses the category from the lower-cased path, checking document, apk, image, audio and
     * video in that order; the first match wins and no match stays UNKNOWN. isPM is passed to
     * isDocumentFile, so ".txt" counts as a document only when it is set. A null path gives
     * UNKNOWN.
     */
    public static ShareObjectType getObjectType(final String path, String name, boolean isPM)
    {
        ShareObjectType fileType = ShareObjectType.RALDEVAN_OBJECT_UNKNOWN;
        if (path != null)
        {
            if (name == null)
            {
                File fl = new File(path);
                name = fl.getName();
            }
            String tmpPath = path.toLowerCase();
            if (name != null)
            {
                name.toLowerCase();
            }

            boolean docFile = isDocumentFile(tmpPath, isPM);
            if (docFile)
            {
                fileType = ShareObjectType.RALDEVAN_OBJECT_DOCUMENT;
            }
            else if (isApkFile(tmpPath))
            {
                fileType = ShareObjectType.RALDEVAN_OBJECT_APK;
            }
            else if (isImageFile(tmpPath))
            {
                fileType = ShareObjectType.RALDEVAN_OBJECT_PICTURE;
            }
            else if (isAudioFile(tmpPath))
            {
                fileType = ShareObjectType.RALDEVAN_OBJECT_MUSIC;
            }
            else if (isVideoFile(tmpPath))
            {
                fileType = ShareObjectType.RALDEVAN_OBJECT_VIDEO;
            }
        }
        return fileType;
    }


    /**
     * Returns the part after the last '/', e.g. "/sdcard/pic.jpg" gives "pic.jpg". A path with no
     * '/' after index 0 is returned whole; null or empty gives "".
     */
    public static String getFileName(final Context context, final String path)
    {
        String name = "";
        if (path == null) {
            return name;
        }

        final int len = !TextUtils.isEmpty(path) ? path.length() : 0;
        if (len == 0) {
            return name;
        }

        int start = len;
        while (--start > 0)
        {
            final char c = path.charAt(start);
            if (c == '/')
            {
                // Steps past the slash so that it is not part of the name.
                if ((start > 0)) {
                    start++;
                }
                break;
            }
        }

        name = path.substring(start);
        /** A name of "0" or "1" is replaced by the device's display name */
        if ((context != null) && isFlagValue(name))
        {
            name = DeviceInfoUtils.getUserDisplayName(context);
        }

        return name;
    }

    /**
     * Cuts a segment of the path: with include, everything after the second
     * last '/'; otherwise the two directories before the last '/'
     */
    public static String extractPathSegment(final String path, final boolean include)
    {
        int end = path.length();
        if (end == 0) {
            return "";
        }

        int spaceEnd = include ? end : 0;
        char c;
        int dirFoundCount = 0;

        while (--end > 0)
        {
            c = path.charAt(end);
            if (include)
            {
                if (c != '/' || ++dirFoundCount != 2 || end <= 0)
                {
                    continue;
                }
                end++;
            }
            else
            {
                if (c != '/')
                {
                    continue;
                }
                if (++dirFoundCount == 1 && end > 1)
                {
                    spaceEnd = end;
                    end--;
                }
                if (dirFoundCount != 3 || end <= 0)
                {
                    continue;
                }
                end++;
            }
            break;
        }

        return path.substring(end, spaceEnd).trim();
    }

    /**
     * Maps the type's ordinal to a folder label: 0 images, 1 videos, 2 music, 4 documents, 5 and
     * 11 apps, every other ordinal "Wifi Shared Misc".
     */
    public static String getCategoryLabel(final ShareObjectType fileType)
    {
        String mainDir = "Wifi Shared Misc";
        switch(fileType.ordinal())
        {
            case 0:
            {
                mainDir = "Wifi Shared Images";
                break;
            }
            case 1:
            {
                mainDir = "Wifi Shared Videos";
                break;
            }
            case 2:
            {
                mainDir = "Wifi Shared Music";
                break;
            }
            case 4:
            {
                mainDir = "Wifi Shared Documents";
                break;
            }
            case 5:
            case 11:
            {
                mainDir = "Wifi Shared Apps";
                break;
            }
            default:
            {
                mainDir = "Wifi Shared Misc";
                break;
            }
        } // end switch
        return mainDir;
    }

    /** DelaMain's names for the primary and the external storage volume. */
    public static File getPrimaryStorage()
    {
        return getSdCard();
    }

    public static File getSecondaryStorage()
    {
        return getExternalSdCard();
    }

    /**
     * Fills the volume cache on first use, then returns the "sdCard" entry; findStorageVolumes
     * always supplies one.
     */
    public static File getSdCard()
    {
        File sdCard = null;
        if ((storageVolumes == null) || storageVolumes.isEmpty() )
        {
            storageVolumes = findStorageVolumes();
        }
        sdCard = storageVolumes.get("sdCard");
        return sdCard;
    }

    /**
     * Appends " - n" to the name until no such file exists, at most 100 times
     */
    public static String uniqueFileName(String destFolder, final String fileName) {

        int attempts = 0;
        String newFileName = fileName;
        File targetFile = new File(destFolder, newFileName);
        while (true)
        {
            String fileBaseName = MediaQueries.getFileBaseName(fileName);
            String fileExt = MediaQueries.getFileExtension(fileName);
            if (!targetFile.exists())
            {
                break;
            }
            // Each new candidate is built from the original base name and extension.
            attempts++;
            newFileName = fileBaseName + ' ' + "-" + ' ' + attempts + "." + fileExt;
            targetFile = new File(destFolder, newFileName);
            if (attempts == 100)
            {
                break;
            }
        }
        return newFileName;
    }

    /**
     * Returns null when only one distinct volume was found, since the "externalSdCard" name is
     * given only to the second volume added.
     */
    public static File getExternalSdCard()
    {
        File sdCard = null;
        if ((storageVolumes == null) || storageVolumes.isEmpty()) {
            storageVolumes = findStorageVolumes();
        }
        sdCard = storageVolumes.get("externalSdCard");
        return sdCard;
    }

    /**
     * Lower-cases first, so ".APK" matches; null or empty gives false.
     */
    public static boolean isApkFile(final String name)
    {
        String lowerCase = (TextUtils.isEmpty(name) ? "" : name.toLowerCase());
        return lowerCase.endsWith(".apk");
    }

    /**
     * Archive File
     */
    public static boolean isArchiveFile(final String fileName)
    {
        String fn = TextUtils.isEmpty(fileName) ? "" : fileName.toLowerCase();
        return fn.endsWith(".zip") || fn.endsWith(".tar");
    }


    /**
     * support for the following documents:
     * pdf
     * doc, docx
     * xls, xlsx
     * ppt, pptx
     * txt, only when isPrimarySearch is set
     */
    public static boolean isDocumentFile(final String filePath, boolean isPrimarySearch)
    {
        String path = TextUtils.isEmpty(filePath) ? "" : filePath.toLowerCase();
        boolean isMSOFormat = path.endsWith(".docx") || path.endsWith(".doc") ||
                              path.endsWith(".xlsx") || path.endsWith(".xls") ||
                              path.endsWith(".ppt") || path.endsWith(".pptx") ||
                              path.endsWith(".pdf");
        if (isPrimarySearch)
        {
            // With isPrimarySearch, plain text files count as documents too; getObjectType passes
            // its isPM flag here.
            return isMSOFormat || path.endsWith(".txt");
        }
        return isMSOFormat;
    }

    /**
     * Returns true if the path names an image or video file
     */
    public static boolean isMediaName(final String filePath)
    {
        // Lower-cases here because the image and video checks are case-sensitive; audio files are
        // not included, unlike isMediaFile.
        String path = TextUtils.isEmpty(filePath) ? "" : filePath.toLowerCase();

        return isImageFile(path) || isVideoFile(path);
    }

    /**
     * Returns true if the path names an audio file
     */
    public static boolean isAudioFile(final String filePath)
    {
        // Compares case-sensitively; isMediaFile and getObjectType pass lower-cased paths.
        String lowerPath = filePath;
        boolean audioFile = lowerPath.endsWith(".mp3") || lowerPath.endsWith(".mp2") || lowerPath.endsWith(".wav") || lowerPath.endsWith(".floc") || lowerPath.endsWith(".m4a") || lowerPath.endsWith(".aac") || lowerPath.endsWith(".ogg");
        return audioFile;
    }

    /**
     * True when the folder at path exists (created first when create is set), can be written and
     * has free space.
     */
    public static boolean hasRoomFor(final String path, final boolean create)
    {
        // An empty path is rejected before any file access.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (create && !dir.exists()) {
            // The result of mkdirs is not checked here; the directory test on the next line
            // decides the outcome.
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite() && dir.getUsableSpace() > 0;
    }

    /**
     * True for the "show more" and "show all" entries that stand for the rest of a group.
     */
    public static boolean isGroupItem(final TransferFile item)
    {
        // Compares the source type by identity with the two enum constants; null gives false.
        return item != null && (item.source == ShareObjectType.RALDEVAN_OBJECT_SHOWMORE
                || item.source == ShareObjectType.RALDEVAN_OBJECT_SHOWALL);
    }

    /**
     * Text for sorting: accents are dropped (decomposed, combining marks removed) and the text is
     * trimmed; a null locale leaves the case as it is, otherwise it is lower-cased in that locale.
     */
    public static String normalize(java.util.Locale locale, String text) {
        if (text == null)
            return null;
        // NFD splits accented letters into base letter plus combining mark, and removing \p{M}
        // keeps only the base letter, e.g. "  Éclair " with Locale.US gives "eclair".
        String plain = java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "").trim();
        return locale != null ? plain.toLowerCase(locale) : plain;
    }
}
