package app.installations.store;

/**
 * Stand-in for the generated implementation of Firebase Installations' PersistedInstallationEntry,
 * which no registry serves here; only its Builder (fid, status, build) is used.
 */
public final class PersistedStateImpl extends PersistedState {

    public PersistedStateImpl(String fid, StateStore.Status status) {
        super(fid, status);
    }

    public static final class Builder {
        public String fid;
        public StateStore.Status status;

        public PersistedState build() {
            return new PersistedStateImpl(fid, status);
        }
    }
}
