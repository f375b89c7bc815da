/*
 * Loads the files of one share category on a background task and hands them to the listener in
 * batches. An overlapping load is avoided through two flags on the activity. A call made while a
 * load runs sets dirtyEdit and retries after 500 ms, and the running loop sees dirtyEdit, asks the
 * activity to refresh the category and stops. Rows come either from a listing of the download
 * directory or from a content provider query. Each row is filtered by the strict, flexible or type
 * rules and dated, using EXIF for media. It is then grouped either into time pages from a
 * PageIndex or into one DayBucket per folder. Partial results are pushed every two new groups, and
 * a final push follows at the end.
 */
package app.raldevan.actions;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.browser.FileModifiedComparator;
import app.browser.FileUtils;
import app.browser.HomeScreenManager;
import app.db.DelaConstants.ShareObjectType;
import android.media.ExifInterface;
import app.ui.ShareDocAdapter;
import app.util2.Analytics;
import app.util2.PermissionUtils;
import app.util2.TaskExecutor;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.entrypoint.DelaMain;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FileLoader {
    /**
     * Set after the first successful storage permission check; from then on the check is skipped
     * for all later loads in the process.
     */
    public static boolean scanStarted;

    /**
     * Always returns null; results reach the caller only through the listener, which is cast to
     * ShareDocAdapter. PROJECTION must list the name, path, date taken, date added and size
     * columns in that order.
     */
    public static ArrayList<DayBucket> loadFiles(final RaldeVan raldeVan,
                                          final Context context,
                                          final Uri filesUrl,
                                          final String[] PROJECTION,
                                          final String ORDER_BY,
                                          final ShareObjectType Type,
                                          final String selection,
                                          final String[] selectionArgs,
                                          final boolean strict,
                                          final boolean flexible,
                                          final boolean paging,
                                          final DocListListener listener)
    {
        // With a null activity there is no overlap guard and no cancellation; the load simply
        // runs.
        if (raldeVan != null) {
            if (raldeVan.editInProgress) {
                raldeVan.dirtyEdit = true;
                // try again once the running load has finished
                new Timer().schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                loadFiles(raldeVan, context, filesUrl, PROJECTION, ORDER_BY, Type, selection, selectionArgs, strict, flexible, paging, listener);
                            }
                        },
                    500);
                // The retry is scheduled on a Timer thread and calls this method again with the
                // same arguments, so it repeats every 500 ms until the running load clears
                // editInProgress.
                return null;
            } else {
                // The category's previous contents are cleared before the new load starts filling
                // it.
                CategorySettings categorySettings = raldeVan.docList.getCategoryByType(Type);
                if (categorySettings != null) {
                    categorySettings.clear();
                }

                raldeVan.dirtyEdit = false;
                raldeVan.editInProgress = true;
            }
        }

        boolean isEmptyList = false;
        // Without storage permission nothing is queued, the in-progress flag is released and the
        // listener is never called, so the list stays as cleared above.
        if (!scanStarted) {
            if (!PermissionUtils.hasStoragePermission(context)) {
                isEmptyList = true;
                if (raldeVan != null) {
                    raldeVan.editInProgress = false;
                }
            } else {
                scanStarted = true;
            }
        }
        if (!isEmptyList) {
            TaskExecutor.executeTask(new AsyncTask () {

                @SuppressWarnings("unchecked")
                public final ArrayList<DayBucket> collectFiles(RaldeVan raldeVan, ShareObjectType Type) {
                    File aFile = FileUtils.getDownloadDirectory();
                    ArrayList<DayBucket> mList = new ArrayList<>();
                    File[] FileList = aFile.listFiles();
                    int count = 0;
                    if (FileList != null) {
                        Arrays.sort(FileList, new FileModifiedComparator());
                        count = FileList.length;
                    }
                    if (count > 0) {
                        // The bucket is dated by the directory's own modification time, not by any
                        // of its files.
                        final long epoch = aFile.lastModified();

                        String name = FileUtils.extractPathSegment(aFile.getPath(), true);
                        DayBucket bucket = new DayBucket(context, epoch, name, aFile.getAbsolutePath(), Type);
                        FileGroupSet group = bucket.fileList;
                        mList.add(bucket);
                        if (FileList != null) {
                            for (int i = 0; i < FileList.length; i++) {
                                File currentFile = FileList[i];
                                String path = currentFile.getPath();
                                String name2 = currentFile.getName();
                                long size = currentFile.length();
                                long ms = currentFile.lastModified();
                                ShareObjectType ShareObjectType = FileUtils.getObjectType(path, name2, true);
                                // A newer request arrived: the activity is asked to refresh this
                                // category and the partly filled bucket is returned as it is.
                                if (raldeVan != null && raldeVan.dirtyEdit) {
                                    raldeVan.refreshDocCategory(Type);
                                    break;
                                }

                                // Directory entries carry no date taken, so 0 is stored for it.
                                TransferFile item = new TransferFile(ShareObjectType, name2, path, 0, null, size, ms, group);
                                group.items.add(item);
                                bucket.addBytes(size);
                            }
                        }
                    }
                    return mList;
                }

                @Override
                public Object doInBackground(Object[] params) {
                    Void[] objects = (Void[])params;
                    // Counts groups that became non-empty since the last push; reaching 2 triggers
                    // a partial push and resets the count.
                    int pagesLoaded = 0;

                    ArrayList<DayBucket> fileList = new ArrayList<DayBucket>();
                    // Maps a lowercased, trimmed path segment to its group; the same map is stored
                    // as the category cache so later lookups can reuse it.
                    HashMap<String, DayBucket> groups = new HashMap<String, DayBucket>();
                    String mSelectClause = selection;
                    // Segment of the last row added in non-paging mode, letting consecutive rows
                    // from the same folder skip the map lookup.
                    String mSampleGroupName = null;
                    PageIndex index = null;
                    DayBucket card = null;
                    int matched = 0;

                    DelaMain launcher = HomeScreenManager.activity;

                    ContentResolver loader = context.getContentResolver();
                    Cursor fileListCursor = null;

                    try {
                        // this category lists the root directory instead of querying the provider
                        if (Type.ordinal() == 3) {
                                ArrayList<DayBucket> externalStorageList = collectFiles(raldeVan, Type);
                                for (int x=0; x<externalStorageList.size(); x++) {
                                    if (raldeVan != null && raldeVan.dirtyEdit) {
                                        break;
                                    }
                                    DayBucket folder = (DayBucket)externalStorageList.get(x);
                                    ArrayList<TransferFile> itemList = folder.fileList.items;

                                    for (int y=0; y<itemList.size(); y++) {
                                        TransferFile file = itemList.get(y);
                                        String fileName = FileUtils.extractPathSegment(file.path, false);
                                        // Only the first folder seen for each segment is recorded;
                                        // later duplicates keep the existing entry.
                                        if (groups.containsKey(fileName) && (groups.get(fileName) != null)) {
                                            continue;
                                        }
                                        groups.put(fileName, folder);
                                    }
                                    fileList.add(folder);
                                }
                        } else {
                                fileListCursor = loader.query(filesUrl, PROJECTION, mSelectClause, selectionArgs, ORDER_BY);
                        }
                    } catch(Exception e) {
                        // A failure in either branch is logged with code 26 and leaves the cursor
                        // null, so the listener still gets a final, possibly partial or empty,
                        // push below.
                        Analytics.logIntEvent("mirolix_fatal_error", "error_code", 26);
                    }
                    // An empty cursor takes the else branch, which closes it and pushes an empty
                    // final list.
                    if ((fileListCursor != null) && fileListCursor.moveToFirst()) {
                        mSampleGroupName = null;
                        do {
                            // Columns are found by name through PROJECTION positions 0 to 4.
                            String name = fileListCursor.getString(fileListCursor.getColumnIndex(PROJECTION[0]));
                            String path = fileListCursor.getString(fileListCursor.getColumnIndex(PROJECTION[1]));
                            long dateTaken = fileListCursor.getLong(fileListCursor.getColumnIndex(PROJECTION[2]));
                            long dateAdded = fileListCursor.getLong(fileListCursor.getColumnIndex(PROJECTION[3]));
                            long fileSizeBytes = fileListCursor.getLong(fileListCursor.getColumnIndex(PROJECTION[4]));

                            // A newer load is waiting: the category is refreshed and the loop
                            // ends, but the cursor is still closed and the rows gathered so far
                            // are still pushed as final.
                            if (raldeVan != null && raldeVan.dirtyEdit) {
                                ObjectDebugUtil.logNonNull(Type);
                                raldeVan.refreshDocCategory(Type);
                                break;
                            }
                            // For media, a known capture time replaces the date-added column. The
                            // time comes from launcher.lastLaunchTimes keyed by path, or else from
                            // the image's EXIF DateTime tag. A cached value of 0 means no date was
                            // found and the file is not read again.
                            if (FileUtils.isMediaCategory(Type)) {
                                long taken = 0;
                                boolean getFileTime = true;
                                if (!TextUtils.isEmpty(path)) {
                                    if (launcher != null && launcher.lastLaunchTimes.containsKey(path)) {
                                        getFileTime = false;
                                        if (launcher.lastLaunchTimes.containsKey(path)) {
                                            Long incognito = launcher.lastLaunchTimes.get(path);
                                            if (incognito != null) {
                                                taken = incognito;
                                            }
                                        }
                                    }
                                } else {
                                    getFileTime = false;
                                }
                                // The file is read only when the path is non-empty and no cached
                                // value exists.
                                boolean loadMedia = (getFileTime && (taken == 0));
                                if (loadMedia) {
                                    String dateStr = null;
                                    try {
                                        if (FileUtils.isImageFile(path)) {
                                            ExifInterface exifReader = new ExifInterface(path);
                                            dateStr = exifReader.getAttribute("DateTime");
                                        }
                                        if (!TextUtils.isEmpty(dateStr)) {
                                            if (!TextUtils.isEmpty(dateStr)) {
                                                try {
                                                    Date resultDate ;
                                                    // EXIF dates use colons in the date part; the text
                                                    // is parsed in the device's default time zone, and a
                                                    // parse failure leaves taken at 0.
                                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                                                    resultDate = formatter.parse(dateStr);
                                                    taken = resultDate.getTime();
                                                } catch (Exception e) {
                                                    taken = 0;
                                                }
                                            }
                                        }
                                        // cache the result (0 without a date) so the file is read only once
                                        if (launcher != null) {
                                            launcher.lastLaunchTimes.put(path, taken);
                                        }
                                    } catch (Exception e) {
                                        if (launcher != null) {
                                            // A failure to open or read the file also caches 0, so
                                            // the same file is not retried on later loads.
                                            launcher.lastLaunchTimes.put(path, (long) 0);
                                        }
                                        e.printStackTrace();
                                        taken = 0;
                                    }
                                }
                                // taken is in milliseconds and dateAdded in seconds, e.g. a taken
                                // of 1,500,000 ms becomes a dateAdded of 1500.
                                if (taken != 0) {
                                    dateAdded = taken / 1000;
                                }
                            }

                            if (!TextUtils.isEmpty(name)) {
                                name.toLowerCase();
                            }
                            String entityName = "";
                            if (!TextUtils.isEmpty(path)) {
                                // The lowercased full path is what the extension checks below
                                // test.
                                entityName = path.toLowerCase();
                            }
                            boolean searching = (Type == ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS);

                            boolean goodMatch = false;
                            // Strict accepts document files only, and flexible accepts documents,
                            // APKs, archives or media names. Otherwise only the APK and archive
                            // categories filter by extension, and every other category accepts
                            // every row.
                            if (strict) {
                                goodMatch = FileUtils.isDocumentFile(entityName, searching);
                            } else if (flexible) {
                                if (FileUtils.isDocumentFile(entityName, searching) ||
                                        FileUtils.isApkFile(entityName) ||
                                        FileUtils.isArchiveFile(entityName) ||
                                        FileUtils.isDocumentFile(entityName, false) ||
                                        FileUtils.isMediaName(entityName)) {
                                    goodMatch = true;
                                }
                            } else {
                                goodMatch = (((Type != ShareObjectType.RALDEVAN_OBJECT_APK) || FileUtils.isApkFile(entityName)) &&
                                        ((Type != ShareObjectType.RALDEVAN_OBJECT_ARCHIVE) ||  FileUtils.isArchiveFile(entityName)));
                            }
                            if (!goodMatch) {
                                continue;
                            }
                            if (path == null) {
                                continue;
                            }
                            // Counts rows that passed the filter; search results stop once this
                            // passes 200.
                            matched++;

                            String loc = FileUtils.extractPathSegment(path, false);
                            String folderPath = FileUtils.getParentPath(path);
                            // The folder key is compared case-insensitively, so differently cased
                            // names of one folder share a group.
                            String key = (loc != null) ? loc.trim().toLowerCase() : null;
                            boolean matchedPrevious = ((mSampleGroupName != null) && (loc != null) && loc.trim().toLowerCase().equals(mSampleGroupName.trim().toLowerCase()));
                            // Converts the seconds-based date to milliseconds, the unit used for
                            // bucket times and page lookups.
                            long time = dateAdded * 1000;
                            if (name == null) {
                                name = (new File(path)).getName();
                            }
                            ShareObjectType objectType = Type;
                            // Search results mix categories, so each file's own type is derived
                            // from its path and name.
                            if (objectType == ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS) {
                                objectType = FileUtils.getObjectType(path, name, searching);
                            }
                                // In paging mode each file goes into the page whose start time is
                                // the greatest key not after its time, falling back to the overall
                                // bucket. The same TransferFile is also added to its folder's
                                // DayBucket in groups, and its parent list is the page's list.
                                if (paging) {
                                    DayBucket bucket = null;
                                    if (index == null) {
                                        // The index is built lazily on the first matching row, so
                                        // a cursor with no matches never creates one.
                                        index = new PageIndex(raldeVan, Type);
                                        index.pages.size();
                                    }
                                    if (index.pages.floorEntry(time) != null) {
                                        Map.Entry<Long, DayBucket> entry = index.pages.floorEntry(time);
                                        bucket = entry.getValue();
                                    } else {
                                        bucket = index.overall;
                                    }
                                    if (bucket != null) {
                                        // A page counts toward the next push only the first time
                                        // it receives a file; the selected flag marks that.
                                        if (!bucket.selected) {
                                            pagesLoaded++;
                                            bucket.selected = true;
                                        }
                                        FileGroupSet fileList2 = bucket.fileList;
                                        TransferFile file = new TransferFile(objectType, name, path, dateTaken, null, fileSizeBytes, time, fileList2);
                                        fileList2.add(file, false);
                                        bucket.addBytes(fileSizeBytes);
                                        DayBucket dayBucket;
                                        if (groups.containsKey(key) && (groups.get(key) != null)) {
                                            dayBucket = groups.get(key);
                                        } else {
                                            dayBucket = new DayBucket(context, time, loc, folderPath, Type);
                                            groups.put(key, dayBucket);
                                            if (listener != null) {
                                                ((ShareDocAdapter) listener).docList.getCategoryByType(Type).cache = groups;
                                            }
                                        }
                                        if (dayBucket != null) {
                                            FileGroupSet fileList3 = dayBucket.fileList;
                                            fileList3.add(file, false);

                                            // Bytes are added to the field directly here, while
                                            // the page bucket above uses addBytes.
                                            dayBucket.bytes += fileSizeBytes;
                                        }
                                    }
                                    // After two pages have newly received files, the index's
                                    // active pages are pushed as a non-final batch; if the push
                                    // throws, the loop stops and the final push below still runs.
                                    if (pagesLoaded == 2) {
                                        fileList.clear();
                                        fileList.addAll(index.getActivePages());
                                        try {
                                            ((ShareDocAdapter) listener).loadEntries(fileList, Type,false);
                                            pagesLoaded = 0;
                                        } catch (Exception e) {
                                            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 77);
                                            break;
                                        }
                                    }
                                } else { // not paging
                                    // The previous row was from the same folder, so it is appended
                                    // to the current card without a map lookup.
                                    if (matchedPrevious) {
                                        FileGroupSet fileList2 = card.fileList;
                                        fileList2.add(new TransferFile(objectType, name, path, dateTaken, null, fileSizeBytes, time, fileList2), false);
                                        card.addBytes(fileSizeBytes);
                                    } else {
                                        // A folder seen earlier but not on the previous row gets
                                        // its start time moved up to the newest file time.
                                        if (groups.containsKey(key) && (groups.get(key) != null)) {
                                            card = groups.get(key);
                                            if (card.start < time) {
                                                card.start = time;
                                            }
                                        } else {
                                            // A new folder gets a card added to the result list in
                                            // order of first appearance, and it counts toward the
                                            // next push.
                                            card = new DayBucket(context, time, loc, folderPath, Type);
                                            groups.put(key, card);
                                            if (listener != null) {
                                                ((ShareDocAdapter) listener).docList.getCategoryByType(Type).cache = groups;
                                            }
                                            fileList.add(card);
                                            pagesLoaded++;
                                        }
                                        if (card != null) {
                                            FileGroupSet fileList2 = card.fileList;
                                            fileList2.add(new TransferFile(objectType, name, path, dateTaken, null, fileSizeBytes, time, fileList2), false);
                                            card.addBytes(fileSizeBytes);
                                        }
                                    }

                                    // Every second new folder triggers a non-final push of the
                                    // whole list built so far; a failed push is only logged and
                                    // the loop goes on.
                                    if (pagesLoaded == 2) {
                                        if (listener != null) {
                                            try {
                                                ((ShareDocAdapter) listener).loadEntries(fileList, Type, false);
                                            } catch (Exception e) {
                                                Analytics.logIntEvent("mirolix_fatal_error", "error_code", 77);
                                            }
                                        }
                                        pagesLoaded = 0;
                                    }
                                    // With the 200 limit the loop ends on the 201st matching
                                    // search row, after that row has been added.
                                    if ((Type == ShareObjectType.RALDEVAN_OBJECT_SEARCH_RESULTS) && (matched > 200)) {
                                        break;
                                    }
                                    // Updated only after a row was added; rows skipped by the
                                    // filter leave the previous folder in place.
                                    mSampleGroupName = loc;
                                }
                        } while (fileListCursor.moveToNext());
                        // The cursor is closed before any final push, including when the loop
                        // ended through a break.
                        fileListCursor.close();
                        // In paging mode the final result is the index's active pages, replacing
                        // whatever the list held.
                        if (paging) {
                            if (index != null) {
                                fileList.clear();
                                fileList.addAll(index.getActivePages());
                            }
                        }
                        // The flag is released before the final push, so a loadFiles call from
                        // then on runs at once instead of being retried on the timer.
                        if (raldeVan != null) {
                            raldeVan.editInProgress = false;
                        }
                        // The last argument true marks this push as the final one for the load.
                        try {
                            ((ShareDocAdapter) listener).loadEntries(fileList, Type,true);
                        } catch (Exception e) {
                            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 77);
                        }
                    } else {
                        // A cursor with no rows still has to be closed here.
                        if (fileListCursor != null) {
                            fileListCursor.close();
                        }
                        if (raldeVan != null) {
                            raldeVan.editInProgress = false;
                        }
                        try {
                            ((ShareDocAdapter) listener).loadEntries(fileList, Type,true);
                        } catch (Exception e) {
                            Analytics.logIntEvent("mirolix_fatal_error", "error_code", 77);
                        }
                    }
                    ((ShareDocAdapter) listener).docList.getCategoryByType(Type).cache = groups;
                    // The groups map has been stored as the category cache just above, on both
                    // paths.
                    return null;
                }

                @Override
                public void onProgressUpdate(Object[] objects) {
                    // Passes updates straight to the base class; the task never publishes progress
                    // itself.
                    super.onProgressUpdate((Void[])objects);
                }

            });

        }
        return null;
    }

}
