/*
 * Coordinates one file transfer for a local client bound through LocalBinder, holding a
 * TransferSession and either a SendSession or a ReceiveSession. sendEvent turns each Event into
 * its ordinal and posts it to MessageHandler on the main looper, so the updates it makes to the
 * RaldeVan screen run on the UI thread. sendFiles picks the sending or receiving role from
 * session.sender, clears any earlier transfer through cleanup, and starts the connect or accept
 * work on a new thread. The session and share fields must be set before events arrive, because the
 * handler uses them without null checks.
 */
package com.mirolix.services;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

import app.transfer.TransferEvents.Event;
import app.browser.FileUtils;
import app.db.DelaConstants.ShareObjectType;
import app.raldevan.actions.ConnectTask;
import app.raldevan.actions.ConnectionAcceptClickListener;
import app.raldevan.actions.ConnectionDenyClickListener;
import app.raldevan.actions.DeviceInfoUtils;
import app.raldevan.actions.PositiveButtonFocuser;
import app.raldevan.actions.ReceiveSession;
import app.raldevan.actions.ServerAcceptRunnable;
import app.raldevan.actions.SharedTransferState;
import app.raldevan.actions.TransferFile;
import app.raldevan.actions.TransferSession;
import app.raldevan.actions.SendSession;
import app.util2.Analytics;
import app.util2.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Inner communication interface service for handling transfers
 */
public class RaldeVanTransferService extends Service
{
	public final String tag = getClass().getSimpleName();
	public Context context = null;

	public boolean running = false;
	public SendSession wifiTransfer = null;
	public ReceiveSession bluetoothTransfer = null;
	public TransferSession session = null;
	public RaldeVan share = null;
	public final IBinder binder = new LocalBinder();
	/**
	 * Built on the main looper, so handleMessage runs on the UI thread whichever thread calls
	 * sendEvent.
	 */
	public final Messenger messenger = new Messenger(new MessageHandler(Looper.getMainLooper()));


	/**
	 * Posts the given event to the handler running on the main looper.
	 */
	public void sendEvent(Event message) {
		//Obtain a message from the pool.
		Message msg = Message.obtain(null, message.ordinal());

		// Only the ordinal travels in msg.what; the handler maps it back through Event.events.
		try {
			this.messenger.send(msg);
		}
		catch (RemoteException e) {
			Analytics.logError(tag, e);
		}
	}

	/**
	 * Returns the service object itself, so a bound client in the same process calls its methods
	 * directly.
	 */
	public class LocalBinder extends Binder {
		public RaldeVanTransferService getService() {
			return RaldeVanTransferService.this;
		}
	}


	public class MessageHandler extends Handler
	{
		public MessageHandler(final Looper looper)
		{
			super(looper);
		}


		@Override
		public void handleMessage(Message msg) {
			// Cases are the ordinals of the received event
			switch (Event.events.get(msg.what).ordinal()) {
				// Events 0 and 1 both restart the transfer in the role given by session.sender.
				case 0:
				case 1: {
					sendFiles();
					break;
				}

				// Resets the counters and sends the session's files over the existing wifiTransfer
				// without reconnecting, so wifiTransfer must already be set.
				case 2: {
					running = true;
					share.hideStatusText();
					share.showTransferProgress();
					session.resetCounters();
					wifiTransfer.sendFiles(session.files, false, session.getTotalSize());
					break;
				}

				// Starts a ConnectTask on a new thread and calls sendFiles straight away on this
				// thread, without waiting for the connection.
				case 3: {
					running = true;
					(new Thread(new ConnectTask(wifiTransfer, false))).start();
					wifiTransfer.sendFiles(session.files, false, session.getTotalSize());
					break;
				}

				// Only the receiving side shows the approval dialog; its accept and deny listeners
				// act on bluetoothTransfer, and pendingAccept is cleared before the dialog
				// appears.
				case 4: {
					if (!session.sender) {

						//Show dialog to allow approval
						AlertDialog.Builder builder = new AlertDialog.Builder(bluetoothTransfer.context, R.style.raldevan_dialog_style);
						bluetoothTransfer.pendingAccept = false;
						String positiveText = bluetoothTransfer.context.getResources().getString(R.string.generic_ok);
						String title = bluetoothTransfer.context.getResources().getString(R.string.dela_contact_generic_mirolix_share_title);
						String message = bluetoothTransfer.context.getResources().getString(R.string.raldevan_wifi_request_to_receive_message, bluetoothTransfer.remoteName);


						builder.setTitle(title);
						builder.setMessage(message)
							.setCancelable(true)
							.setPositiveButton(positiveText, new ConnectionAcceptClickListener(bluetoothTransfer))
							.setNegativeButton(R.string.generic_no, new ConnectionDenyClickListener(bluetoothTransfer));
						final AlertDialog alert = builder.create();
						Window window = alert.getWindow();
						WindowManager.LayoutParams wlp = window.getAttributes();

						// Clearing the dim flag leaves the screen behind the dialog undarkened.
						wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
						window.setAttributes(wlp);
						// The focuser runs once the dialog is shown, when its buttons exist.
						alert.setOnShowListener(new PositiveButtonFocuser(bluetoothTransfer, alert));
						alert.show();
					}

					break;
				}

				case 5: {
					share.hideStatusText();
					share.showTransferProgress();
					session.resetCounters();
					break;
				}

				// On completion the progress is forced to 100 of 100 using that side's own byte
				// and file totals; the receiver then collapses the title menu while the sender
				// stops the transfer.
				case 6: {
					if (session.sender)
						session.share.updateTransferProgress(100, 100, session.sendDoneBytes, session.sendTotalBytes, session.files.size(), session.files.size());
					else
						session.share.updateTransferProgress(100, 100, session.receiveDoneBytes, session.receiveTotalBytes, session.receiveTotalFiles, session.receiveTotalFiles);

					if (!session.sender) {
						share.collapseTitleMenu();
						share.hideStatusText();
					}
					else {
						share.stopTransfer();
						share.hideStatusText();
					}
					break;
				}

				// The aborted message is shown only when no abort was requested locally; otherwise
				// wifiAbortRequested is reset so that a later abort is reported again.
				case 7: {
					Analytics.logEvent("mystuff_wifi_event_result", "wifi_file_count", Integer.toString(0));
					share.hideTransferProgress();
					if (!share.wifiAbortRequested)
						share.showDialogMessage(share.appContext.getResources().getString(R.string.raldevan_wifi_action_aborted_message), null, true);
					else
						share.wifiAbortRequested = false;

					if (!session.sender) {
						share.collapseTitleMenu();
						share.hideStatusText();
					}
					else {
						Analytics.logEvent("mystuff_wifi_event_result", "wifi_file_count", Integer.toString(0));
						share.stopTransfer();
						share.hideStatusText();
					}
					break;
				}

				// Same teardown as the abort case, but with no dialog, and the progress view is
				// not hidden.
				case 8: {
					Analytics.logEvent("mystuff_wifi_event_result", "wifi_file_count", Integer.toString(0));

					if (!session.sender) {

						share.collapseTitleMenu();
						share.hideStatusText();
					}
					else {
						share.stopTransfer();
						share.hideStatusText();

					}
					break;
				}

				// Ordinals with no case here go to the default Handler behaviour.
				default:
					super.handleMessage(msg);
			}
		}
	}


	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}



	/**
	 * The context starts as null and must be assigned before sendFiles reads the display name from
	 * it or builds a ReceiveSession with it.
	 */
	@Override
	public void onCreate() {
		running = false;
		this.wifiTransfer = null;
		this.bluetoothTransfer = null;
		this.context = null;
	}

	/**
	 * Each start command tears down any transfer in progress before the service carries on.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		cleanup();

		return START_STICKY;
	}

	/**
	 * A null path still adds an entry, with a null name and path, size 0 and the current time as
	 * its date; otherwise the size and date come from the file on disk.
	 */
	public void addFile(String fullPath) {
		ShareObjectType type;
		String name = null, path = null;
		long size = 0, date = DateUtils.getCurrentTime();

		ArrayList<TransferFile> files = session.files;

		if (fullPath != null) {
			File f = new File(fullPath);
			name = f.getName();
			path = fullPath;
			size = f.length();
			date = f.lastModified();
		}

		type = FileUtils.getObjectType(fullPath, name, true);
		files.add(new TransferFile(type, name, path, 0, null, size, date, null));
	}

	/**
	 * Method that terminates the current Wifi and Bluetooth transfers.
	 */
	public void cleanup() {

		// A failure to close the socket is only logged, so the stats and the Bluetooth side are
		// still stopped afterwards.
		if (this.wifiTransfer != null) {
			if (this.wifiTransfer.socket != null) {
				try {
					this.wifiTransfer.socket.close();
				} catch (IOException e) {
					Analytics.logError(this.wifiTransfer.tag, e);
				}
			}

			if (this.wifiTransfer.stats != null)
				this.wifiTransfer.stats.stopTransfer();

			this.wifiTransfer = null;
		}


		//Kill the Bluetooth transfer
		if (this.bluetoothTransfer != null) {
			this.bluetoothTransfer.stop();

			if (this.bluetoothTransfer.session != null) {
				this.bluetoothTransfer.session.stopTransfer();
			}

			this.bluetoothTransfer = null;
		}

		String pendingName = SharedTransferState.pendingName;
		this.running = false;

	}

	@Override
	public void onDestroy() {
		this.cleanup();

		super.onDestroy();
	}



	/**
	 * cleanup always sets both sessions to null first, so each call builds a fresh SendSession or
	 * ReceiveSession and the null checks below always pass.
	 */
	public void sendFiles() {
		if (session.sender) {
			cleanup();

			if (wifiTransfer == null)
				wifiTransfer = new SendSession(this, DeviceInfoUtils.getUserDisplayName(this.context), session);

			running = true;
			(new Thread(new ConnectTask(wifiTransfer, true))).start();
		}
		else {
			cleanup();

			if (bluetoothTransfer == null)
				bluetoothTransfer = new ReceiveSession(this.context, this, session);

			running = true;
			(new Thread(new ServerAcceptRunnable(bluetoothTransfer, true))).start();
		}
	}
}
