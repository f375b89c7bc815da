package app.installations.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Firebase Installations' PersistedInstallation, which no registry serves here. Keeps
 * the installation id and its status in the app's private preferences.
 */
public class StateStore {

    public enum Status { ATTEMPT_MIGRATION, NOT_GENERATED, UNREGISTERED, REGISTERED, REGISTER_ERROR }

    public final SharedPreferences prefs;

    public StateStore(Context context) {
        // Firebase keeps this in a JSON file, not preferences.
        this.prefs = context.getSharedPreferences("PersistedInstallation", Context.MODE_PRIVATE);
    }

    public synchronized PersistedState read() {
        String status = prefs.getString("Status", Status.ATTEMPT_MIGRATION.name());
        return new PersistedStateImpl(prefs.getString("Fid", null), Status.valueOf(status));
    }

    public synchronized PersistedState write(PersistedState state) {
        prefs.edit().putString("Fid", state.fid).putString("Status", state.status.name()).commit();
        return state;
    }
}
