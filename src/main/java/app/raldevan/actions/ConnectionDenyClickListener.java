/*
 * Marks the shared receive session as answered and denied; ServerAcceptRunnable then refuses the
 * sender if its socket is still connected.
 */
package app.raldevan.actions;

import android.content.DialogInterface;

public class ConnectionDenyClickListener implements DialogInterface.OnClickListener {

    public final ReceiveSession session;

    public ConnectionDenyClickListener(ReceiveSession session) {
        this.session = session;
    }
    @Override
    public void onClick (DialogInterface dialogInterface, int i) {
        session.responded = true;
        session.accepted = false;
    }
}
