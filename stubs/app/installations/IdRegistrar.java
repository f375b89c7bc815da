package app.installations;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.core.FirebaseApp;
import app.installations.store.PersistedState;
import app.installations.store.StateStore;

/**
 * Stand-in for FirebaseInstallations, which no registry serves here. It has only the members that
 * app.ui.DispatchRunnable and CompletionTask call: the lock, the app, the state store, id
 * generation, the state callback and the executor. There is no server: ids are made locally.
 */
public class IdRegistrar {

    public static final Object LOCK = new Object();

    public final FirebaseApp app;
    public final StateStore store;
    public final Executor executor = Executors.newSingleThreadExecutor();
    public final ArrayList<PersistedState> readStates = new ArrayList<>();

    public IdRegistrar(FirebaseApp app) {
        this.app = app;
        this.store = new StateStore(app.applicationContext);
    }

    /** A new random id: the 16 bytes of a UUID, URL-safe base64, first 22 characters. */
    public String generateFid(PersistedState state) {
        UUID uuid = UUID.randomUUID();
        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        byte[] bytes = buffer.array();
        // the first 4 bits are the FID header 0111
        bytes[16] = bytes[0];
        bytes[0] = (byte) ((0b00001111 & bytes[0]) | 0b01110000);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 22);
    }

    /** Keeps each state read, for the listeners waiting on it. */
    public synchronized void onStateRead(PersistedState state) {
        readStates.add(state);
    }
}
