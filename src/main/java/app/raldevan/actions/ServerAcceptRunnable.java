/*
 * Opens a listener on a fixed port, accepts one sender and reads its name. When requireAck is set,
 * it waits for the user to accept or deny before starting the transfer. The answer arrives through
 * the responded and accepted flags that the connection accept and deny listeners set on the same
 * session. The run ends in either beginTransfer or abort.
 */
package app.raldevan.actions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import app.transfer.TransferEvents.Event;

public class ServerAcceptRunnable implements Runnable {

    public final ReceiveSession session;
    public final boolean requireAck;

    public ServerAcceptRunnable(ReceiveSession session, boolean requireAck) {
        this.session = session;
        this.requireAck = requireAck;
    }

    @Override
    public void run() {

        try {
            DataInputStream input;
            DataOutputStream output;

            session.resetConnection();

            // Close a listener left over from a previous connection
            if (session.serverSocket != null && !session.serverSocket.isClosed()) {
                session.abort();
            }

            try {
                session.serverSocket = new ServerSocket();

                session.serverSocket.setReuseAddress(true);

                session.serverSocket.bind(new InetSocketAddress(53223));

                // A timeout of zero makes accept block until a sender connects, with no time
                // limit.
                session.serverSocket.setSoTimeout(0);
            } catch (Exception e) {
                // The listener could not be opened
                return;
            }

            session.clientSocket = session.serverSocket.accept();

            input = new DataInputStream(session.clientSocket.getInputStream());
            output = new DataOutputStream(session.clientSocket.getOutputStream());

            // The first thing the sender writes is its name, as a modified UTF-8 string.
            session.remoteName = input.readUTF();

            if (requireAck) {
                session.service.sendEvent (Event.MSG_RECEIVER_REQUEST_ACK_FROM_USER);

                // Wait up to ten seconds for the user to accept or deny
                for (int i=0; i<10; i++) {
                    Thread.sleep(1000L);
                    // Each pass sleeps one second before reading the flags, so an answer is seen
                    // up to a second late. After ten passes with no answer nothing is written, and
                    // the session is aborted below.
                    if (session.responded && session.accepted) {
                        output.writeBoolean(true);
                        break;
                    } else if (session.responded && !session.accepted && session.clientSocket.isConnected()) {
                        output.writeBoolean(false);
                        session.service.sendEvent(Event.MSG_DATA_TRANSFER_ABORTED);
                        break;
                    }
                }
            } else {
                // Without acknowledgment both flags are set directly, so the shared check below
                // starts the transfer.
                session.responded = true;
                session.accepted = true;
            }

            if (session.responded && session.accepted) {
                session.beginTransfer();
            } else {
                // denied or unanswered: close, so the waiting sender does not block
                session.abort();
            }
        } catch (IOException | InterruptedException e) {
            // Connection failed or was interrupted; nothing more to do
        }
    }
}
