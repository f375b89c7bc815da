/*
 * Runs a CopyJob on a background thread. Depending on EntityTypes.ordinal of the job's action, it
 * either renames each source to the target at the same list index (1) or deletes each source (2).
 * A status text is shown on the RaldeVan screen while it works. Afterwards it marks the bucket's
 * file list dirty and posts a success runnable to the UI thread if at least one file was handled.
 * Errors are gathered across the loop and reported once in a dialog, and share.syncTask is cleared
 * at the end.
 */
package app.raldevan.actions;

import android.content.res.Resources;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

import app.browser.FileUtils;
import app.types.EntityTypes;

import java.io.File;
import java.util.ArrayList;

public class FileOperationThread extends Thread {

    public static final String LOG_TAG = FileOperationThread.class.getName();

    /**
     * Set to true when the constructor finishes; nothing in this class sets it back.
     */
    public boolean running = false;

    public FileOperationThread(final CopyJob job) {
        super(new Runnable() {
            @Override
            public void run() {
            // A null job does nothing at all: no status text, no dirty mark, and syncTask is left
            // as it was.
            if (job != null) {
                ArrayList<TransferFile> srcList = job.sources;
                ArrayList<TransferFile> destList = job.targets;
                DayBucket category = job.bucket;

                int actionId = job.action;
                RaldeVan share = job.share;

                showProgress(true, share, actionId);
                int transferredCount = 0;

                switch (EntityTypes.ordinal(job.action)) {
                    case 1: {
                        // Work happens only when both lists are non-empty. destList is read at the
                        // source index, so it must be at least as long as srcList.
                        if (srcList != null && srcList.size() > 0
                                && destList != null && destList.size() > 0) {
                            boolean errorFound = false;
                            for (int i = 0; i < srcList.size(); i++) {
                                TransferFile srcFile = srcList.get(i);
                                TransferFile destFile = destList.get(i);


                                final File src = new File(srcFile.path);
                                final File dest = new File(destFile.path);
                                FileGroupSet groupState = srcFile.state;
                                FileGroupSet destGroupState = destFile.state;

                                // The source group is marked dirty before the attempt, so it is
                                // flagged even if the move fails.
                                groupState.dirty = true;

                                // A pair where source and destination are the same file is skipped
                                // and not counted.
                                if (!FileUtils.isSameFile(src, dest)) {
                                    try {
                                        boolean srcDeleted = false;
                                        // An existing destination is never overwritten, because
                                        // renameTo is tried only when dest is absent.
                                        if (!dest.exists()) {
                                            srcDeleted = src.renameTo(dest);
                                            // If renameTo reports success, scanMediaFiles is
                                            // called with both entries.
                                            if (srcDeleted) {
                                                src.getAbsolutePath();
                                                dest.getAbsolutePath();
                                                FileUtils.scanMediaFiles(share, srcFile, destFile, null);
                                            }
                                        }
                                        if (srcDeleted) {
                                            transferredCount++;
                                            destGroupState.add(destFile, true);
                                        } else {
                                            // Check if file was deleted
                                            if (!src.exists()) {
                                                FileUtils.deleteEntity(share, srcFile, true);
                                            } else if (FileUtils.isSameFile(src, dest)) {
                                                src.getAbsolutePath();
                                                transferredCount++;
                                                destGroupState.add(destFile, true);
                                                FileUtils.deleteEntity(share, srcFile, false);
                                                FileUtils.scanMediaFiles(share, srcFile, destFile, null);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        src.getAbsolutePath();
                                        dest.getAbsolutePath();
                                        errorFound = true;
                                    }
                                }
                            }
                            if (errorFound) {
                                Resources res = share.getResources();
                                share.showDialogMessage(res.getString(R.string.raldevan_file_copy_err_msg_str),
                                        null, false);
                            }
                        }
                        break;
                    }
                    case 2: {
                        boolean errorFound = false;
                        // A null source list gives zero iterations, but the status text is still
                        // shown and then hidden.
                        int srcSize = srcList != null ? srcList.size() : 0;


                        for (int i = 0; i < srcSize; i++) {
                            TransferFile curObj = srcList.get(i);
                            if (!FileUtils.deleteEntity(share, curObj, true)) {
                                errorFound = true;
                            } else {
                                // status -1 records the deletion on the entry itself; srcList is
                                // later handed to DeleteSuccessRunnable.
                                curObj.status = -1;
                                transferredCount++;
                            }
                        }
                        if (errorFound) {
                            Resources res = share.getResources();
                            share.showDialogMessage(res.getString(R.string.raldevan_file_delete_err_msg_str),
                                    null, false);
                        }
                        break;
                    }
                }

                // The status text is hidden before the dirty mark and the result handling, so it
                // also clears when nothing was transferred.
                showProgress(false, share, actionId);
                // Mark the category for reload.

                if (category != null) {
                    category.fileList.dirty = true;
                }
                // Success runnables only run when at least one file was handled; syncTask is
                // cleared either way, so the next operation can start.
                if (transferredCount > 0) {
                    // E.g. deleting 3 files where 1 fails shows the error dialog, leaves
                    // transferredCount at 2, and gives DeleteSuccessRunnable that count of 2.
                    switch (EntityTypes.ordinal(actionId)) {
                        case 1:
                            Runnable fileMoveOp = new CopySuccessRunnable(share, transferredCount);
                            share.runOnUiThread(fileMoveOp);
                            break;
                        case 2:
                            Runnable fileDeleteOp = new DeleteSuccessRunnable(share, srcList,
                                    transferredCount);
                            share.runOnUiThread(fileDeleteOp);
                            break;
                    }
                }
                share.syncTask = null;
            }
            }

            public final void showProgress(boolean show, RaldeVan share, int actionId) {
                // Any action ordinal other than 1 or 2 shows an empty status text.
                String progressMsg = "";
                if (show) {
                    switch (EntityTypes.ordinal(actionId)) {
                        case 1:
                            progressMsg = share.getResources().getString(R.string.raldevan_file_copy_in_progress_str);
                            break;
                        case 2:
                            progressMsg = share.getResources().getString(R.string.raldevan_file_delete_in_progress_str);
                            break;
                    }
                    share.showStatusText(progressMsg);
                } else {
                    share.hideStatusText();
                }
            }
        });
        running = true;
    }
}
