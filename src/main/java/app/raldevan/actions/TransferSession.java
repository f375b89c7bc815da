/*
 * Tracks one send or receive: the file list, the byte and file counters, and the binding to the
 * transfer service through a TransferServiceConnection that uses this session as both session and
 * peer. connect starts the service if no service is attached and binds if not yet bound; the
 * connection then fills in service and bound. updateProgress turns the counters into percentages
 * and passes them to the RaldeVan screen. disconnect unbinds, and stopTransfer stops the started
 * service.
 */
package app.raldevan.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import app.util2.Analytics;
import com.mirolix.raldevan.RaldeVan;
import com.mirolix.services.RaldeVanTransferService;

import java.util.ArrayList;

public class TransferSession {
    public long sendTotalBytes = 0;
    public boolean bound;
    final public boolean sender;
    final public Context context;
    final public RaldeVan share;
    public ArrayList<TransferFile> files;
    public boolean started;
    public ServiceConnection connection;
    public final TargetInfo listener;
    public RaldeVanTransferService service;
    public long sendDoneBytes;
    public int sendDoneFiles;
    public long receiveTotalBytes, receiveDoneBytes;
    public int receiveTotalFiles, receiveDoneFiles;

    public TransferSession(Context ctx, RaldeVan share, TargetInfo listener,
                           ArrayList<TransferFile> files, boolean sender) {
        this.context = ctx;
        this.share = share;
        this.connection = null;

        this.listener = listener;
        this.sendTotalBytes = 0;
        this.bound = false;
        this.sender = sender;
        this.started = false;

        // Zeroes the done and receive counters. sendTotalBytes is then summed from the file
        // lengths, e.g. files of 100 and 250 bytes give 350.
        resetCounters();

        this.files = files;

        if (this.files != null) {
            this.sendTotalBytes = 0;
            for (int i = 0; i < this.files.size(); i++) {
                TransferFile curFile = this.files.get(i);

                this.sendTotalBytes += curFile.length;
            }
        }
        // Passing this as peer means the service's session field becomes this same object.
        this.connection = new TransferServiceConnection(this, this, this.sender);
    }

    public void connect() {
        // The service is started as well as bound; starting is skipped once a service reference
        // exists.
        if (this.service == null) {
            Intent startIntent = new Intent(this.share, RaldeVanTransferService.class);
            this.share.startService(startIntent);
        }
        if (!this.bound) {
            // Bind to RaldeVanTransferService, cast the IBinder and get RaldeVanTransferService instance
            Intent bindIntent = new Intent(this.share, RaldeVanTransferService.class);
            this.share.bindService(bindIntent, this.connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void disconnect() {
        // Unbinds only when bound. cleanup is called only while the service reports running. An
        // unbind failure is logged as an analytics event with code 80 instead of being thrown.
        if (this.bound && this.connection != null) {
            if (this.service != null) {
                if (this.service.running) {
                    this.service.cleanup();
                }
            }
            Activity ctx = this.share;

            if (ctx != null) {
                try {
                    ctx.unbindService(this.connection);
                }
                catch (Exception ex) {
                    Analytics.logIntEvent("mirolix_fatal_error", "error_code", 80);
                }
            }
        }
    }

    /**
     * Unlike sendTotalBytes, which is fixed at construction, this skips entries marked deleting
     * and is recomputed on every call.
     */
    public long getTotalSize() {
        // First calculate total size that needs to be sent
        long totalSize = 0;

        if (this.files != null) {
            for (int i = 0; i < this.files.size(); i++) {
                TransferFile curFile = this.files.get(i);
                if (!curFile.deleting) {
                    totalSize += curFile.length;
                }
            }
        }
        return totalSize;
    }

    public void updateProgress() {
        // Both percentages default to 100, so a zero total shows as complete instead of dividing
        // by zero. E.g. 512 of 2048 bytes gives 25, and 1 of 3 files gives 33 because the int cast
        // drops the fraction of 33.3.
        double dataProgress = 100, filesProgress = 100;

        if (this.sender) {
            if (this.sendTotalBytes != 0) {
                dataProgress = ((double)this.sendDoneBytes / (double)this.sendTotalBytes) * 100;
            }
            if (!(this.files == null)) {
                if (this.files.size() > 0) {
                    filesProgress = ((double)this.sendDoneFiles / (double)this.files.size()) * 100;
                }
            }
        } else {
            if (this.receiveTotalBytes != 0) {
                dataProgress = ((double)this.receiveDoneBytes / (double)this.receiveTotalBytes) * 100;
            }
            if (this.receiveTotalFiles != 0) {
                filesProgress = ((double)this.receiveDoneFiles / (double)this.receiveTotalFiles) * 100;
            }
        }
        // Publish byte progress
        // Publish file progress
        this.share.updateTransferProgress((int)dataProgress, (int)filesProgress,
                (this.sender ? this.sendDoneBytes : this.receiveDoneBytes),
                (this.sender ? this.sendTotalBytes: this.receiveTotalBytes),
                (this.sender ? this.sendDoneFiles : this.receiveDoneFiles),
                (this.sender ? (this.files == null ? 0 : this.files.size()) : this.receiveTotalFiles)
                );
    }

    /**
     * True if any of the bit values 4, 8 or 0x20 is set in result, whatever the other bits are;
     * e.g. 0x24 is terminal and 0x03 is not.
     */
    public boolean isTerminal(int result) {
        return (((result & 4) != 0)
                || ((result & 8) != 0)
                ||  ((result & 0x20) != 0));
    }

    /**
     * sendTotalBytes is left alone, so it keeps the total computed from the file list.
     */
    public void resetCounters() {
        this.sendDoneBytes = 0;
        this.receiveDoneBytes = 0;
        this.sendDoneFiles = 0;
        this.receiveDoneFiles = 0;
        this.receiveTotalFiles = 0;
        this.receiveTotalBytes = 0;
    }

    /**
     * Stops the started service but does not unbind the connection; disconnect does that.
     */
    public void stopTransfer() {
        Intent stopIntent = new Intent(this.share, RaldeVanTransferService.class);
        this.share.stopService(stopIntent);
    }
}
