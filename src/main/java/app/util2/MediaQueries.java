/*
 * Builds the parts of a MediaStore query for a DelaConstants.ShareObjectType: content Uri, column
 * projection, sort order and selection filter. It also has helpers that split a file name into
 * base name and extension. Pictures, video and music use their own media collections and sort by
 * date added. Downloads and every other type sort by date modified. Downloads are read through a
 * file Uri of the public Downloads folder, and all remaining types through the external Files
 * collection.
 */
package app.util2;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.db.DelaConstants;

public class MediaQueries {

    public static Uri getContentUri(final DelaConstants.ShareObjectType shareObjectType){
        switch (shareObjectType){
            case RALDEVAN_OBJECT_PICTURE:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case RALDEVAN_OBJECT_VIDEO:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case RALDEVAN_OBJECT_MUSIC:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            case RALDEVAN_OBJECT_DOWNLOAD:
                // Not a MediaStore Uri but a file Uri for the public Downloads directory.
                return Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            default:
                // Every type not listed above uses the whole external Files collection, and
                // getFilterSelection narrows it.
                return MediaStore.Files.getContentUri("external");
        }
    }

    public static String[] getProjection(final DelaConstants.ShareObjectType shareObjectType){
        switch (shareObjectType){
            case RALDEVAN_OBJECT_PICTURE:
            case RALDEVAN_OBJECT_VIDEO:
            case RALDEVAN_OBJECT_MUSIC:
                // Both projections keep the same column order, with the date column fourth, so a
                // caller reading by index finds the added or modified date in the same slot.
                return new String[]{ MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.SIZE
                };
            case RALDEVAN_OBJECT_DOWNLOAD:
            default:
                return new String[]{ MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE
                };
        }
    }

    public static String getSortOrder(final DelaConstants.ShareObjectType shareObjectType){
        switch (shareObjectType) {
            case RALDEVAN_OBJECT_PICTURE:
            case RALDEVAN_OBJECT_VIDEO:
            case RALDEVAN_OBJECT_MUSIC:
                // Newest first, with the file path breaking ties between equal dates.
                return MediaStore.Files.FileColumns.DATE_ADDED + "  DESC" + " , " +
                        MediaStore.Files.FileColumns.DATA;
            case RALDEVAN_OBJECT_DOWNLOAD:
            default:
                return MediaStore.Files.FileColumns.DATE_MODIFIED + "  DESC " + " , " +
                        MediaStore.Files.FileColumns.DATA;
        }
    }

    public static String getFileExtension(String file) {
        int dotPos = 0;
        String extension = null;

        // Scans backward from the last character down to index 1 and stops at the last dot. For
        // example, "photo.JPG" has its dot at 5, so dotPos is 6 and the result is "jpg". A name
        // with no dot after index 0, such as "README" or ".bashrc", leaves dotPos at 0, so the
        // whole name is returned lower-cased.
        int i = file.length();
        if (i > 0 && --i > 0) {
            for (; i > 0; i--) {
                if (file.charAt(i) == '.') {
                    dotPos = i + 1;
                    break;
                }
            }
        }

        // A trailing dot, as in "a.", puts dotPos at the length. An empty name leaves dotPos 0
        // against length 0. Both skip the substring and return null.
        if (dotPos >= 0 && dotPos < file.length()) {
            extension =  file.substring(dotPos);
        }
        if(!TextUtils.isEmpty(extension)){
            return extension.toLowerCase();
        }else{
            return null;
        }
    }

    /**
     * Cuts at the first dot, so "a.tar.gz" gives "a".
     */
    public static String getFileBaseName(String file) {
        int dotPos = 0;
        String baseName = null;

        int i = file.length();
        // An empty name skips the loop and gives "", as does a name that starts with a dot.
        if (i > 0) {
            for (dotPos = 0; dotPos < i; dotPos++) {
                if (file.charAt(dotPos) == '.') {
                    break;
                }
            }
        }

        // With no dot found, dotPos reaches the length, so the whole name is kept.
        if (dotPos >= 0 && dotPos <= file.length()) {
            baseName =  file.substring(0, dotPos);
        }

        return baseName;
    }

    public static String getFilterSelection(final DelaConstants.ShareObjectType shareObjectType, final String fileExtension){
        switch (shareObjectType){
            case RALDEVAN_OBJECT_APK:
                // The path is lower-cased before comparing, so an .APK ending also matches.
                return "lower( " + MediaStore.Files.FileColumns.DATA + ") LIKE '%.apk' ";
            case RALDEVAN_OBJECT_DOCUMENT:
                // Seven document extensions joined by OR, each compared against the lower-cased
                // path.
                return "lower( " + MediaStore.Files.FileColumns.DATA + ") LIKE '%.docx' " +
                        "OR " + "lower( " + MediaStore.Files.FileColumns.DATA + ") LIKE '%.doc' " +
                        "OR " + "lower( " + MediaStore.Files.FileColumns.DATA + ") LIKE '%.pdf' " +
                        "OR " + "lower( " + MediaStore.Files.FileColumns.DATA + ") LIKE '%.xls' "+
                        "OR " + "lower( " + MediaStore.Files.FileColumns.DATA + ") LIKE '%.xlsx' "+
                        "OR " + "lower( " + MediaStore.Files.FileColumns.DATA + ") LIKE '%.ppt' "+
                        "OR " + "lower( " + MediaStore.Files.FileColumns.DATA + ") LIKE '%.pptx'";
            default:
                // The share type after the APK one filters the path by the given text
                if (shareObjectType.ordinal() == 6) {
                    // Matches the given text anywhere in the path. Single quotes are doubled to
                    // keep the text inside the SQL string literal; for example, it's becomes
                    // it''s.
                    return MediaStore.Files.FileColumns.DATA + " LIKE '%" + fileExtension.replace("'", "''") + "%'";
                }
        }
        // Any other type returns null, meaning no filter.
        return null;
    }
}
