/*
 * Marks the shared receive session as answered and accepted; ServerAcceptRunnable polls both flags
 * while it waits for the user.
 */
package app.raldevan.actions;

import android.content.DialogInterface;

public class ConnectionAcceptClickListener implements DialogInterface.OnClickListener {

    public final ReceiveSession session;

    public ConnectionAcceptClickListener(ReceiveSession session) {
        this.session = session;
    }

    @Override
    public void onClick (DialogInterface dialogInterface, int i) {
        session.responded = true;
        session.accepted = true;
    }
}
