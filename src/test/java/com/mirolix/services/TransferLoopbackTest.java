/*
 * Robolectric tests that run a real socket transfer between two RaldeVan activities, each bound to
 * its own RecordingService. setUp resets shared static transfer state and builds both activities
 * and both services, and tearDown cleans up the services. startTransfer drives every test to the
 * point where the receiver's accept dialog is showing. The tests then accept, deny, or let the
 * sender cancel first, and check the ordered events each service recorded, the received file, and
 * the session counters. waitFor idles the main looper between polls so posted events reach the
 * activities.
 */
package com.mirolix.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Looper;

import com.mirolix.raldevan.RaldeVan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.db.DelaConstants.ShareObjectType;
import app.raldevan.actions.DeviceInfoUtils;
import app.raldevan.actions.DocEntry;
import app.raldevan.actions.SharedTransferState;
import app.raldevan.actions.TargetInfo;
import app.raldevan.actions.TransferFile;
import app.transfer.TransferEvents.Event;
import app.util2.PermissionUtils;

/**
 * A real Wi-Fi Direct style transfer between two RaldeVan screens in one process, over 127.0.0.1:
 * the receiver listens through the transfer service, the sender connects to the group owner
 * address the P2P callback reports (here the loopback address).
 */
@RunWith(RobolectricTestRunner.class)
public class TransferLoopbackTest {

    /** The transfer service, recording each event once it is posted to the main looper, before it is handled. */
    public static class RecordingService extends RaldeVanTransferService {
        /**
         * A synchronized list, so the test can poll it with contains while the service is still
         * adding events.
         */
        public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

        @Override
        public void sendEvent(Event message) {
            // The super call runs first, so an event is recorded only after super.sendEvent has
            // returned without throwing.
            super.sendEvent(message);
            events.add(message);
        }
    }

    Application app;
    RecordingService receiverService, senderService;
    RaldeVan receiver, sender;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtils.storageChecked = false;
        // Static transfer state is shared by both activities and survives between tests, so it is
        // reset to a null folder and a fresh TargetInfo before each one.
        SharedTransferState.storageDir = null;
        SharedTransferState.transferState = new TargetInfo();
        receiver = Robolectric.buildActivity(RaldeVan.class, new Intent(app, RaldeVan.class)).setup().get();
        sender = Robolectric.buildActivity(RaldeVan.class, new Intent(app, RaldeVan.class)).setup().get();
        // The services are created but not started; the activities reach them only through bindTo.
        receiverService = Robolectric.buildService(RecordingService.class).create().get();
        senderService = Robolectric.buildService(RecordingService.class).create().get();
    }

    @After
    public void tearDown() {
        // Because @After runs whether a test passes or fails, both services are cleaned up even
        // after a timeout.
        receiverService.cleanup();
        senderService.cleanup();
    }

    /**
     * Sleeps 20 ms and idles the main looper on each pass until the condition holds. After 20
     * seconds it throws an AssertionError that names what it was waiting for.
     */
    void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Robolectric hands the binder set most recently for this component to later bindService
     * calls. That is why startTransfer sets the receiver's service before startReceiving and the
     * sender's only after the listener is up.
     */
    void bindTo(RaldeVanTransferService service) {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RaldeVanTransferService.class), service.onBind(null));
    }

    /** The receiver starts listening; the sender is given the group owner address and connects. */
    File startTransfer(int size) throws Exception {
        bindTo(receiverService);
        receiver.startReceiving();
        // The sender connects only once the receiver's server socket is bound, so its connection
        // has a listener to reach.
        waitFor("listener", () -> receiverService.bluetoothTransfer != null
                && receiverService.bluetoothTransfer.serverSocket != null
                && receiverService.bluetoothTransfer.serverSocket.isBound());
        bindTo(senderService);
        byte[] data = new byte[size];
        // Each byte is i*31 truncated to a byte; for example i = 9 gives 279, stored as 23. The
        // non-constant pattern lets the byte comparison catch shifted or repeated blocks.
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 31);
        File source = new File(app.getFilesDir(), "holiday.jpg");
        Files.write(source.toPath(), data);
        sender.selectedItems = new ArrayList<>(Arrays.asList(new TransferFile(ShareObjectType.RALDEVAN_OBJECT_PICTURE,
                source.getName(), source.getPath(), 0, null, size, source.lastModified(), null)));
        WifiP2pInfo info = new WifiP2pInfo();
        // The loopback address as group owner makes the sender connect to the receiver's server
        // socket in the same process.
        info.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        sender.onConnectionInfoAvailable(info);
        // ConnectThread runs on its own thread, so the receiver's accept dialog has to be waited
        // for.
        sender.new ConnectThread(new DocEntry("Pocket Drop Peer", "02:00:00:00:00:01", "")).start();
        waitFor("accept dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return source;
    }

    File received() {
        return new File(DeviceInfoUtils.getAppStorageDir() + "/Wifi Shared Images/holiday.jpg");
    }

    @Test
    public void fileArrivesWhenTheReceiverAccepts() throws Exception {
        File source = startTransfer(250000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for both sides, since each records success on its own.
        waitFor("both done", () -> senderService.events.contains(Event.MSG_DATA_TRANSFER_SUCCESS)
                && receiverService.events.contains(Event.MSG_DATA_TRANSFER_SUCCESS));
        // One more idle flushes anything still posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(received().toPath()));
        // These are exact lists, so any extra, missing or reordered event on either side fails the
        // test.
        assertEquals(Arrays.asList(Event.MSG_START_DATA_SEND, Event.MSG_SEND_ALL_ENTITIES, Event.MSG_DATA_TRANSFER_SUCCESS),
                senderService.events);
        assertEquals(Arrays.asList(Event.MSG_START_DATA_RECEIVE, Event.MSG_RECEIVER_REQUEST_ACK_FROM_USER,
                Event.MSG_DATA_TRANSFER_SUCCESS), receiverService.events);
        // the receiver lists the saved file, the sender has ended its session
        assertEquals(received().getPath(), receiverService.session.files.get(0).path);
        // The counters must match the 250000 bytes sent in one file.
        assertEquals(250000, receiverService.session.receiveDoneBytes);
        assertEquals(1, receiverService.session.receiveDoneFiles);
        // A null wifiTransfer shows the sender has ended its session.
        assertNull(sender.wifiTransfer);
        assertEquals(100, receiver.sizeProgress.getProgress());
    }

    @Test
    public void senderFailsWhenTheReceiverDenies() throws Exception {
        startTransfer(1000);
        // The negative button denies the request: the sender should fail and the receiver record
        // an abort.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("sender failed", () -> senderService.events.contains(Event.MSG_DATA_TRANSFER_FAILED)
                && receiverService.events.contains(Event.MSG_DATA_TRANSFER_ABORTED));
        shadowOf(Looper.getMainLooper()).idle();

        // No MSG_SEND_ALL_ENTITIES event means the data phase never began, and no file was
        // written.
        assertFalse(senderService.events.contains(Event.MSG_SEND_ALL_ENTITIES));
        assertFalse(received().exists());
        assertNull(sender.wifiTransfer);
    }

    @Test
    public void receiverFailsWhenTheSenderCancels() throws Exception {
        startTransfer(1000);
        // The accept dialog is kept here because the sender's abort confirmation becomes the
        // latest dialog next.
        AlertDialog accept = ShadowAlertDialog.getLatestAlertDialog();
        // the sender taps the progress button and confirms the abort before the receiver answers
        sender.wifiProgressActionButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("sender aborted", () -> senderService.events.contains(Event.MSG_DATA_TRANSFER_FAILED));
        // The receiver accepts only after the sender has aborted, so its side has to fail.
        accept.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("receiver failed", () -> receiverService.events.contains(Event.MSG_DATA_TRANSFER_FAILED));

        // The abort must be the sender's second recorded event, straight after the first.
        assertEquals(Event.MSG_DATA_TRANSFER_ABORTED, senderService.events.get(1));
        assertFalse(senderService.events.contains(Event.MSG_SEND_ALL_ENTITIES));
        assertFalse(receiverService.events.contains(Event.MSG_DATA_TRANSFER_SUCCESS));
        // No file is listed in the receiver's session after the failed transfer.
        assertTrue(receiverService.session.files.isEmpty());
    }
}
