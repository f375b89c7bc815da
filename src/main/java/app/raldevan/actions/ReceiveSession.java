package app.raldevan.actions;

import android.content.Context;

import com.mirolix.services.RaldeVanTransferService;

import app.util2.Analytics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The receiving side of a transfer: ServerAcceptRunnable accepts one client on port 53223 into
 * this session, and FileReceiveRunnable reads the files, each through receiveFile, which answers
 * every chunk with a status as SendSession.sendFile expects.
 */
public class ReceiveSession {
    public final String tag = ReceiveSession.class.getSimpleName();
    public final Context context;
    public final RaldeVanTransferService service;
    public final TransferSession transfer;
    /**
     * Same object as transfer.
     */
    public final TransferSession session;
    public String remoteName = null;
    public boolean pendingAccept = false;
    public boolean responded = false;
    public boolean accepted = false;
    public ServerSocket serverSocket = null;
    public Socket clientSocket = null;

    public ReceiveSession(Context context, RaldeVanTransferService service, TransferSession transfer) {
        this.context = context;
        this.service = service;
        this.transfer = transfer;
        this.session = transfer;
    }

    /** Forgets the peer and the user's answer of a previous connection. */
    public void resetConnection() {
        // Called from stop so the next connection starts with no peer and no accept answer.
        remoteName = null;
        pendingAccept = false;
        responded = false;
        accepted = false;
    }

    /** Closes the client connection and the listener. */
    public void abort() {
        // Each close has its own try, so a failing client close still closes the listener.
        try {
            if (clientSocket != null && !clientSocket.isClosed())
                clientSocket.close();
        } catch (IOException e) {
            Analytics.logError(tag, e);
        }
        try {
            if (serverSocket != null && !serverSocket.isClosed())
                serverSocket.close();
        } catch (IOException e) {
            Analytics.logError(tag, e);
        }
    }

    /** Starts reading the files of the accepted client. */
    public void beginTransfer() {
        new Thread(new FileReceiveRunnable(this)).start();
    }

    public void stop() {
        resetConnection();
        abort();
    }

    /**
     * Receives one file: chunks of an int length and the bytes, each answered with an int status
     * (0x10 continue, 4 receiver stopped, 8 write failed), until the sender's closing int
     * (0x100000 end of file, 0x400000 sender cancelled).
     *
     * @return status flags; bit 0 set when the file is complete
     */
    public static int receiveFile(ReceiveSession session, DataInputStream in, DataOutputStream out, FileOutputStream fout) {
        // Chunks are at most 102400 bytes, the same size as the sender's buffer; any larger length
        // is read as a closing int.
        byte[] data = new byte[102400];
        int status = 0x10;
        try {
            while (true) {
                int len = in.readInt();
                // Both closing values exceed the buffer: 0x100000 = 1048576 and 0x400000 =
                // 4194304, against 102400. No chunk length can be mistaken for them.
                if (len <= 0 || len > data.length) {
                    // closing int of the sender
                    if ((len & 0x400000) != 0)
                        return 0x20;
                    // End of file counts only while every chunk was written; otherwise the earlier
                    // failure is returned.
                    if ((len & 0x100000) != 0 && status == 0x10)
                        return 1;
                    return status == 0x10 ? 8 : status;
                }
                in.readFully(data, 0, len);
                if (status == 0x10) {
                    try {
                        fout.write(data, 0, len);
                    } catch (IOException e) {
                        Analytics.logError(session.tag, e);
                        // The loop goes on after this. The 8 goes back to the sender, which
                        // answers with a closing int, and reading that int keeps both sides in
                        // step.
                        status = 8;
                    }
                }
                if (status == 0x10 && !session.service.running)
                    status = 4;
                out.writeInt(status);
                out.flush();
                // Counted even when the write failed, so progress reflects bytes received, not
                // bytes stored.
                addDoneBytes(session, len);
                // after a receiver stop the sender writes no closing int
                if ((status & 4) != 0)
                    return status;
            }
        } catch (IOException e) {
            Analytics.logError(session.tag, e);
            return 8;
        }
    }

    public static void addDoneBytes(ReceiveSession session, int bytes) {
        session.transfer.receiveDoneBytes += bytes;
        session.transfer.updateProgress();
    }
}
