/*
 * Mutable record for one file entry: its source storage type, name, path, size, timestamps,
 * thumbnail and UI flags, plus the FileGroupSet it belongs to.
 */
package app.raldevan.actions;

import android.graphics.drawable.Drawable;

import app.db.DelaConstants;

public class TransferFile {

    public final DelaConstants.ShareObjectType source;
    public final long dateAdded;
    public String name;
    public String path;
    public final FileGroupSet state;
    public Drawable thumbnail;

    public long length;
    public long lastModified;
    public boolean selected;

    public boolean deleting;
    public boolean locked;
    public DayBucket moveTarget;

    public int status;

    public TransferFile(DelaConstants.ShareObjectType source, String name, String path, long lastModified, Drawable thumbnailArg, long length,
    long dateAdded, FileGroupSet categoryState) {
        this.state = categoryState;
        this.source = source;
        this.name = name;
        this.lastModified = lastModified;
        this.selected = false;
        this.path = path;
        this.thumbnail = thumbnailArg;
        this.length = length;
        this.dateAdded = dateAdded;
        // New entries start unselected, with status 0, and neither deleting nor locked.
        this.status = 0;
        this.deleting = false;
        this.locked = false;
    }

    /**
     * Copies another entry's file data into a different group set. Selection and status are reset.
     * deleting, locked and moveTarget are not copied, so they take the Java defaults false, false
     * and null.
     */
    public TransferFile (TransferFile otherObj, FileGroupSet categoryState) {
        this.state = categoryState;
        this.source = otherObj.source;
        this.name = otherObj.name;
        this.lastModified = otherObj.lastModified;
        this.dateAdded = otherObj.dateAdded;
        this.selected = false;
        this.path = otherObj.path;
        this.thumbnail = otherObj.thumbnail;
        this.length = otherObj.length;
        this.status = 0;
    }
}
