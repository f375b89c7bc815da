package app.raldevan.actions;

import app.db.DelaConstants;

import java.util.ArrayList;

/**
 * Receives the folder groups FileLoader delivers in batches for one category.
 */
public interface DocListListener {
    /**
     * Called once per batch, so one category can arrive over several calls.
     */
    void loadEntries(ArrayList<DayBucket> dayBuckets, DelaConstants.ShareObjectType category, boolean diffUpdate);
}
