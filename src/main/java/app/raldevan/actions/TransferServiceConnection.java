/*
 * Links a TransferSession to the transfer service. When the service connects, this clears the
 * service's state and gives it the session's context, the screen and the peer session. It then
 * installs a SendSession or a ReceiveSession, chosen by the sending flag. If the session was
 * started before binding finished, the start event is sent right away. On disconnect, the service
 * is cleaned up and the session's reference to it is dropped.
 */
package app.raldevan.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.transfer.TransferEvents;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.services.RaldeVanTransferService;

import java.util.ArrayList;

/**
 * Sets up the bound transfer service for one direction: a SendSession when sending, otherwise a
 * ReceiveSession.
 */
public class TransferServiceConnection implements ServiceConnection {

    /**
     * The session whose service, bound and files fields are written here; peer is what the service
     * receives as its own session.
     */
    public final TransferSession session;

    public final TransferSession peer;

    public final boolean sending;

    public TransferServiceConnection(TransferSession session, TransferSession peer, boolean sending){
        this.session = session;
        this.peer = peer;
        this.sending = sending;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Bound to the transfer service.
        RaldeVanTransferService.LocalBinder binder =
                (RaldeVanTransferService.LocalBinder)service;
        RaldeVanTransferService transferService = binder.getService();
        session.service = transferService;
        Context context = session.context;
        RaldeVan share = session.share;

        // Both transfer objects are cleared before one of them is set, so after this method only
        // one direction is set on the service.
        transferService.running = false;
        transferService.wifiTransfer = null;
        transferService.bluetoothTransfer = null;
        transferService.context = null;
        transferService.context = context;
        transferService.share = share;
        transferService.session = peer;
        if (sending) {
            transferService.wifiTransfer = new SendSession(transferService,
                    DeviceInfoUtils.getUserDisplayName(transferService.context), transferService.session);
            if (transferService.bluetoothTransfer != null) {
                transferService.bluetoothTransfer = null;
            }
        } else {
            transferService.bluetoothTransfer = new ReceiveSession(transferService.context, transferService,
                    transferService.session);
            if (transferService.wifiTransfer != null) {
                transferService.wifiTransfer = null;
            }
        }

        session.bound = true;
        // Handles a start requested before binding completed. The session's sender flag, not the
        // sending argument, picks the event, and a receiver is given an empty file list if it has
        // none.
        if (session.started) {
            if (session.sender) {
                session.service.sendEvent(TransferEvents.Event.MSG_START_DATA_SEND);
            } else {
                if (session.files == null) {
                    session.files = new ArrayList<>();
                }
                session.service.sendEvent(TransferEvents.Event.MSG_START_DATA_RECEIVE);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        if (session.service != null) {
            session.service.cleanup();
        }
        session.service = null;
    }
}
