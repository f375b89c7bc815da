package app.installations.store;

/**
 * Stand-in for Firebase Installations' PersistedInstallationEntry, which no registry serves here:
 * the stored installation id and its registration status.
 */
public class PersistedState {

    /**
     * Only fid and status; Firebase's entry also holds tokens.
     */
    public final String fid;
    public final StateStore.Status status;

    public PersistedState(String fid, StateStore.Status status) {
        this.fid = fid;
        this.status = status;
    }

    public boolean isRegistered() {
        return status == StateStore.Status.REGISTERED;
    }

    public PersistedStateImpl.Builder toBuilder() {
        PersistedStateImpl.Builder builder = new PersistedStateImpl.Builder();
        builder.fid = fid;
        builder.status = status;
        return builder;
    }
}
