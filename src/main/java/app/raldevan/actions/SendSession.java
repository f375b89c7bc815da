/*
 * Sender side of a socket transfer, using the socket that ConnectTask leaves in socket and a
 * TransferSession whose counters drive progress. sendFiles writes a header, then each file's name
 * and chunked data through sendFile, which reads a status int from the receiver after every chunk.
 * The service gets MSG_DATA_TRANSFER_SUCCESS or MSG_DATA_TRANSFER_FAILED, with running cleared
 * first, and sendFile polls the same running flag between chunks.
 */
package app.raldevan.actions;

import com.mirolix.services.RaldeVanTransferService;

import app.transfer.TransferEvents;
import app.util2.Analytics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;

public class SendSession {
    public final String tag = SendSession.class.getSimpleName();
    public String remoteName = null;
    public final RaldeVanTransferService service;
    public Socket socket;

    public TransferSession stats = null;

    public SendSession(RaldeVanTransferService service, String remoteName, TransferSession stats) {
        this.service = service;
        this.remoteName = remoteName;
        this.stats = stats;
    }

    /**
     * Runs on a new thread and returns at once. socket must already be set, and a null or empty
     * list sends nothing and raises no event.
     */
    public void sendFiles(ArrayList<TransferFile> files, boolean flat, long totalBytes) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!socket.isConnected() || socket.isClosed()) {
                    service.sendEvent(TransferEvents.Event.MSG_DATA_TRANSFER_FAILED);
                    return;
                }
                if (files == null || files.size() <= 0) return;
                boolean errorMsgSent = false;
                try {
                    int numFiles = files.size();
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    DataInputStream in = new DataInputStream(socket.getInputStream());

                    // The header is the file count, a flags int with bit 26 set for flat
                    // transfers, and the total byte count.
                    out.writeInt(numFiles);
                    int version = flat ? 1 << 26 : 0;
                    out.writeInt(version);
                    out.writeLong(totalBytes);

                    stats.updateProgress();
                    int status = 0x10;
                    for (int i = 0; i < numFiles; i++) {
                        TransferFile file = files.get(i);
                        File sf = new File(file.path);
                        // send child name before file data
                        out.writeUTF(sf.getName());

                        // A missing file throws here, and the catch below ends the whole transfer
                        // as failed.
                        InputStream fis = new FileInputStream(sf);
                        status = sendFile(SendSession.this, fis, out, in);
                        // Bit 1 marks a file as fully sent; it is flagged for deletion and
                        // counted.
                        if ((status & 1) > 0) {
                            file.deleting = true;
                            stats.sendDoneFiles++;
                            stats.updateProgress();
                        }
                        fis.close();
                        // Stop at the first file whose status stats.isTerminal reports as
                        // terminal; the remaining files are skipped.
                        if (stats.isTerminal(status))
                            break;
                    }
                    out.flush();

                    if (stats.isTerminal(status)) {
                        errorMsgSent = true;
                        service.running = false;
                        service.sendEvent(TransferEvents.Event.MSG_DATA_TRANSFER_FAILED);
                        return;
                    }
                    // The trailer 0x200000 follows the last file only when no terminal status
                    // occurred.
                    int writeToFile = 0x200000;
                    out.writeInt(writeToFile);
                    service.running = false;
                    service.sendEvent(TransferEvents.Event.MSG_DATA_TRANSFER_SUCCESS);

                } catch (IOException e) {
                    if (!errorMsgSent) {
                        service.running = false;
                        service.sendEvent(TransferEvents.Event.MSG_DATA_TRANSFER_FAILED);
                    }
                }

            }
        });
        t.start();
    }

    /**
     * send a file over to the receiver
     *
     * @param session     session the file belongs to
     * @param inputStream stream to read the file from
     * @param out         remote out stream
     * @param in          remote in stream
     * @return status flags
     */
    public static int sendFile(SendSession session, InputStream inputStream, DataOutputStream out, DataInputStream in) {
        // Status bits as this method uses them: 0x10 keep going, 1 end of file sent, 4 receiver
        // stopped, 0x20 sender stopped, and 8 alone for an I/O error.
        int status = 0x10;
        int result = 0;
        // Each chunk of up to 102400 bytes goes out as its length int, then the bytes.
        byte[] data = new byte[102400];

        try {
            boolean running = session.service.running;
            // The loop runs only while the service is running and the receiver keeps replying
            // exactly 0x10.
            while (running && status == 0x10) {
                result = inputStream.read(data, 0, 102400);
                if (result == -1) {
                    break;
                }

                out.writeInt(result);
                out.write(data, 0, result);

                // trickle up the bytes done
                session.stats.sendDoneBytes += result;
                session.stats.updateProgress();

                // read status of write operation
                status = in.readInt();
                // check if reader stopped transfer
                if ((status & 4) > 0) {
                    break;
                }
                // running is re-read after each acknowledged chunk, so clearing service.running
                // stops the send after the current chunk.
                running = session.service.running;
            }

            int value = 0;
            // Only a clean end of input, with the receiver still at 0x10, adds the EOF marker and
            // bit 1. For example, a 250000-byte file sends chunks of 102400, 102400 and 45200,
            // then read returns -1 and the marker goes out. An empty file sends only the marker.
            if (result == -1 && (status & 0x10) > 0) {
                // sending EOF flag
                value = 0x100000;
                status |= 1;
            }
            // A closing int is written unless the receiver set bit 4. If the service stopped,
            // 0x400000 is added and bit 0x20 is set.
            if ((status & 4) == 0) {
                if (!running) {
                    value |= 0x400000;
                    status |= 0x20;
                }
                out.writeInt(value);
            }

            return status;
        } catch (IOException e) {
            Analytics.logError(session.tag, e);
            return 0x8;
        }
    }

}
