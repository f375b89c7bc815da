package app.installations;

import app.installations.store.PersistedState;
import app.installations.store.StateStore;

/**
 * Stand-in for Firebase Installations' registration step (doNetworkCallIfNecessary), which no
 * registry serves here. With no server, an unregistered id is marked registered locally.
 */
public class CompletionTask implements Runnable {

    public final IdRegistrar registrar;
    public final boolean forceRefresh;

    public CompletionTask(IdRegistrar registrar, boolean forceRefresh) {
        this.registrar = registrar;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Ignores forceRefresh, which in Firebase forces an auth token refresh.
     */
    @Override
    public void run() {
        PersistedState state;
        synchronized (IdRegistrar.LOCK) {
            state = registrar.store.read();
            if (state.status == StateStore.Status.UNREGISTERED) {
                state = registrar.store.write(new PersistedState(state.fid, StateStore.Status.REGISTERED));
            }
        }
        registrar.onStateRead(state);
    }
}
