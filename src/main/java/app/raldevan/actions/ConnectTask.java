/*
 * Opens the send socket for a SendSession and introduces the sender by writing remoteName, trying
 * to connect up to ten times. The target is re-read from SharedTransferState.transferState on each
 * try, and the new socket is left in session.socket for SendSession.sendFiles. The outcome goes to
 * session.service as MSG_SEND_ALL_ENTITIES, or as MSG_DATA_TRANSFER_FAILED after running is
 * cleared.
 */
package app.raldevan.actions;

import android.text.TextUtils;

import app.transfer.TransferEvents;
import app.util2.Analytics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectTask implements Runnable {
    public final SendSession session;
    public final boolean waitForReply;

    public ConnectTask(SendSession session, boolean waitForReply) {
        this.session = session;
        this.waitForReply = waitForReply;
    }

    @Override
    public void run() {
        boolean result = false;
        try {
            boolean connected = false;
            // Each try waits up to 20000 ms to connect and then 1000 ms before the next. Ten
            // failed tries therefore take at most about 210 s and leave connected false.
            for (int x = 0; x < 10; x++) {
                // Close the socket from the previous try before replacing it.
                if (session.socket != null && !session.socket.isClosed()) {
                    session.socket.close();
                }
                TargetInfo target = SharedTransferState.transferState;
                // A missing target, or an empty host below, fails at once with no further tries.
                if (target == null) {
                    // transfer not started yet
                    session.service.running = false;
                    session.service.sendEvent(TransferEvents.Event.MSG_DATA_TRANSFER_FAILED);
                    return;
                }
                String host = target.host;
                if (TextUtils.isEmpty(host)) {
                    // no group owner to connect to
                    session.service.running = false;
                    session.service.sendEvent(TransferEvents.Event.MSG_DATA_TRANSFER_FAILED);
                    return;
                }

                session.socket = new Socket();
                session.socket.setReuseAddress(true);
                try {
                    // Port 53223 is fixed; a connect failure is logged and the loop sleeps and
                    // tries again.
                    session.socket.connect(new InetSocketAddress(host, 53223), 20000);
                    connected = true;
                    break;
                } catch (IOException e) {
                    Analytics.logError(session.tag, e);
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // retry anyway
                }
            }

            if (connected) { // connection successful, send name
                // A read timeout of 0 means later reads on this socket block without limit.
                session.socket.setSoTimeout(0);
                DataOutputStream out = new DataOutputStream(session.socket.getOutputStream());
                out.writeUTF(session.remoteName);
                // With waitForReply, polling checks every 500 ms for up to 200 checks, about 100
                // s. readBoolean then runs either way and decides result, while an I/O error makes
                // result false.
                if (waitForReply) {
                    try {
                        DataInputStream in = new DataInputStream(session.socket.getInputStream());
                        // poll for the reply, up to 200 times every 500 ms
                        for (int y = 0; y < 200; y++) {
                            if (in.available() > 0)
                                break;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                // keep polling
                            }
                        }
                        result = in.readBoolean();
                    } catch (IOException e) {
                        Analytics.logError(session.tag, e);
                        result = false;
                    }
                } else
                    result = true;
            }
        } catch (IOException e) {
            Analytics.logError(session.tag, e);
            result = false;
        }

        // Only a successful connect with a true reply, or with no reply requested, sends
        // MSG_SEND_ALL_ENTITIES.
        if (result)
            session.service.sendEvent(TransferEvents.Event.MSG_SEND_ALL_ENTITIES);
        else if (session.service != null) {
            session.service.running = false;
            session.service.sendEvent(TransferEvents.Event.MSG_DATA_TRANSFER_FAILED);
        }
    }
}
