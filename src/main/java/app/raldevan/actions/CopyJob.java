package app.raldevan.actions;

import com.mirolix.raldevan.RaldeVan;

import java.util.ArrayList;

/**
 * One file operation for FileOperationThread: action 2 moves the sources to the paired targets
 * inside bucket, action 3 deletes the sources.
 */
public class CopyJob {
    public final RaldeVan share;
    public final int action;
    public final DayBucket bucket;
    /**
     * For a move, sources and targets are paired by index, so both lists need the same length.
     */
    public final ArrayList<TransferFile> sources;
    public final ArrayList<TransferFile> targets;

    public CopyJob(RaldeVan share, int action, DayBucket bucket, ArrayList<TransferFile> sources,
                   ArrayList<TransferFile> targets) {
        this.share = share;
        this.action = action;
        this.bucket = bucket;
        this.sources = sources;
        this.targets = targets;
    }
}
