/*
 * Runs one file transfer between SendSession.sendFile and ReceiveSession.receiveFile over a real
 * loopback socket pair. It checks the status each side returns, the bytes written and the byte
 * counters. The sender runs on a single worker thread and the receiver on the test thread, because
 * each chunk waits for the other side's reply. Clearing a service's running flag before the
 * transfer simulates a receiver stop or a sender cancel, and a closed output stream forces a write
 * failure.
 */
package app.raldevan.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.services.RaldeVanTransferService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * One file's chunks between SendSession.sendFile and ReceiveSession.receiveFile over a
 * loopback socket: each chunk is answered with a status, and either side can end the file.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferProtocolTest {

    RaldeVanTransferService senderService, receiverService;
    SendSession sending;
    ReceiveSession receiving;
    ServerSocket server;
    Socket client, accepted;
    File target;
    /**
     * One worker is enough, because only the sending side runs off the test thread.
     */
    final ExecutorService pool = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        RaldeVan share = Robolectric.buildActivity(RaldeVan.class,
                new Intent(RuntimeEnvironment.getApplication(), RaldeVan.class)).setup().get();
        senderService = Robolectric.buildService(RaldeVanTransferService.class).create().get();
        receiverService = Robolectric.buildService(RaldeVanTransferService.class).create().get();
        // Both flags start true. Tests clear one of them to end the file from that side.
        senderService.running = receiverService.running = true;
        sending = new SendSession(senderService, "me", new TransferSession(share, share, null, new java.util.ArrayList<TransferFile>(), true));
        receiving = new ReceiveSession(share, receiverService, new TransferSession(share, share, null, null, false));
        // Port 0 picks a free port on the loopback address, with a backlog of one connection.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        client = new Socket(InetAddress.getByName("127.0.0.1"), server.getLocalPort());
        // The client socket has already connected into the backlog, so accept returns at once
        // without needing a second thread.
        accepted = server.accept();
        // A 10 s read timeout makes a protocol that stops answering fail the test instead of
        // hanging it.
        accepted.setSoTimeout(10000);
        client.setSoTimeout(10000);
        target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.bin");
    }

    @After
    public void tearDown() throws Exception {
        // Interrupts the sender if a failed test left it blocked.
        pool.shutdownNow();
        client.close();
        accepted.close();
        server.close();
    }

    /** Sends data on a worker thread and receives it here; returns {sender status, receiver status}. */
    int[] transfer(byte[] data, FileOutputStream fout) throws Exception {
        // The send is submitted before receiving starts. The sender writes to the client socket
        // and reads the replies from it.
        Future<Integer> sent = pool.submit(() -> SendSession.sendFile(sending, new ByteArrayInputStream(data),
                new DataOutputStream(client.getOutputStream()), new DataInputStream(client.getInputStream())));
        int got = ReceiveSession.receiveFile(receiving, new DataInputStream(accepted.getInputStream()),
                new DataOutputStream(accepted.getOutputStream()), fout);
        // Closing the stream here flushes the file, so its length and content can be checked.
        fout.close();
        // Waits at most 10 s for the sender's status.
        return new int[]{sent.get(10, TimeUnit.SECONDS), got};
    }

    static byte[] bytes(int n) {
        byte[] data = new byte[n];
        // Fills a non-constant pattern that repeats every 256 bytes. For example, index 37 gives
        // 259, which is stored as byte 3.
        for (int i = 0; i < n; i++) data[i] = (byte) (i * 7);
        return data;
    }

    @Test
    public void wholeFileEndsWithTheEndOfFileMark() throws Exception {
        byte[] data = bytes(250000);
        int[] status = transfer(data, new FileOutputStream(target));
        assertEquals(0x11, status[0]);
        assertEquals(1, status[1]);
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertEquals(250000, sending.stats.sendDoneBytes);
        assertEquals(250000, receiving.transfer.receiveDoneBytes);
    }

    @Test
    public void receiverStopEndsTheFileAfterTheCurrentChunk() throws Exception {
        receiverService.running = false;
        int[] status = transfer(bytes(250000), new FileOutputStream(target));
        // Only bit 4 of the sender status is checked, while the receiver must return exactly 4.
        assertEquals(4, status[0] & 4);
        assertEquals(4, status[1]);
        // 250000 bytes are sent but only 102400 arrive: the one chunk in flight when the
        // receiver's stop took effect.
        assertEquals(102400, target.length());
        assertEquals(102400, sending.stats.sendDoneBytes);
    }

    @Test
    public void senderCancelIsToldWithTheClosingMark() throws Exception {
        senderService.running = false;
        int[] status = transfer(bytes(1000), new FileOutputStream(target));
        // The sender status must carry bit 0x20, and the receiver must return exactly 0x20.
        // Nothing is written to the file.
        assertEquals(0x20, status[0] & 0x20);
        assertEquals(0x20, status[1]);
        assertEquals(0, target.length());
    }

    @Test
    public void failedWriteIsAnsweredWithTheWriteError() throws Exception {
        FileOutputStream closed = new FileOutputStream(target);
        // The stream is closed before use, so the receiver's first write to it throws and the file
        // stays empty.
        closed.close();
        int[] status = transfer(bytes(1000), closed);
        assertEquals(8, status[0]);
        assertEquals(8, status[1]);
        assertEquals(0, target.length());
    }
}
