/*
 * Time bucket with a start time, display name and byte totals, plus its own FileGroupSet built
 * with a reference back to this bucket. New buckets start unselected, with zero bytes and state
 * -1, and addBytes adds to the byte total.
 */
package app.raldevan.actions;

import android.content.Context;

import app.db.DelaConstants;

import java.util.ArrayList;

public class DayBucket {
    public final String name;
    public long start, bytes, transferred;
    public FileGroupSet fileList;
    public boolean selected;
    public int state;
    public String path;
    public final DelaConstants.ShareObjectType callback;

    public DayBucket(Context context, long start, String name, String path,
              DelaConstants.ShareObjectType callback) {
        this.start = start;
        this.name = name;
        this.fileList = new FileGroupSet(context, new ArrayList<>(), this);
        this.bytes = 0L;
        this.transferred = 0L;
        this.path = path;
        this.callback = callback;
        this.state = -1;
        selected = false;
    }

    public void addBytes(long extra) {
        bytes += extra;
    }
}
