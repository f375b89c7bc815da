/*
 * Wraps one target object and one action, chosen by which constructor was used, into a Runnable so
 * the action can be posted or executed later. Each constructor fixes kind, and run switches on it
 * and casts target to the matching type, so kind and target type always agree. Kinds 0 to 4 and 6
 * each make a single call on their target. Kind 5 runs the identifier setup under locks and then
 * hands the resulting state back to the registrar.
 */
package app.ui;

import app.installations.CrossProcessLock;
import app.installations.CompletionTask;
import app.installations.IdRegistrar;
import app.installations.store.PersistedState;
import app.installations.store.PersistedStateImpl;
import app.installations.store.StateStore;
import app.core.FirebaseApp;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.DragController;
import app.ui2.DescFieldFocusListener;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.entrypoint.DelaLauncherSettingsActivity;

public final class DispatchRunnable implements java.lang.Runnable {
    /**
     * Set only by the constructors, to a value from 0 to 6; the switch has no case 5, so default
     * is reached only for kind 5.
     */
    public final int kind;
    public final java.lang.Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((BaseAdapter) this.target).notifyDataSetChanged();
                return;
            case 1:
                ((DelaLauncherSettingsActivity) this.target).finish();
                return;
            case 2:
                ((DescFieldFocusListener) this.target).panel.updateButtons();
                return;
            case 3:
                ((RaldeVanDocList) this.target).updateStoragePermissionButton();
                return;
            case 4:
                ((DragController) this.target).onDragEnd();
                return;
            case 6:
                ((RecyclerView.Adapter) this.target).notifyDataSetChanged();
                return;
            // Kind 5 is the IdRegistrar: under a lock in this process and a file lock across
            // processes, it reads stored state and, if that state has no FID yet, writes a new FID
            // as unregistered.
            default: {
                IdRegistrar idRegistrar = (IdRegistrar) this.target;
                PersistedState persistedState;
                // Lock order is the in-process monitor first, then the file lock inside it.
                synchronized (IdRegistrar.LOCK) {
                    FirebaseApp firebaseApp = idRegistrar.app;
                    firebaseApp.a();
                    // file lock so that only one process generates the FID
                    CrossProcessLock acquire = CrossProcessLock.acquire(firebaseApp.applicationContext, "generatefid.lock");
                    // The finally releases the file lock even when reading, generating or writing
                    // throws.
                    try {
                        persistedState = idRegistrar.store.read();
                        PersistedStateImpl.Builder builder = (PersistedStateImpl.Builder) persistedState.toBuilder();
                        // A stored identifier is kept as it is; only a null or empty one is
                        // replaced and written back.
                        if (builder.fid == null || builder.fid.isEmpty()) {
                            String generateFid = idRegistrar.generateFid(persistedState);
                            StateStore stateStore = idRegistrar.store;
                            builder.fid = generateFid;
                            builder.status = StateStore.Status.UNREGISTERED;
                            // persistedState now holds the new state, so the code below sees the
                            // same value that was written.
                            persistedState = builder.build();
                            stateStore.write(persistedState);
                        }
                    } finally {
                        if (acquire != null) {
                            acquire.releaseAndClose();
                        }
                    }
                }
                // Runs after both locks are released, with either the state as read or the newly
                // written one.
                idRegistrar.onStateRead(persistedState);
                idRegistrar.executor.execute(new CompletionTask(idRegistrar, false));
                return;
            }
        }
    }

    public DispatchRunnable(RaldeVanDocList target) {
        this.kind = 3;
        this.target = target;
    }

    public DispatchRunnable(DelaLauncherSettingsActivity target) {
        this.kind = 1;
        this.target = target;
    }

    public DispatchRunnable(BaseAdapter target) {
        this.kind = 0;
        this.target = target;
    }

    public DispatchRunnable(DescFieldFocusListener target) {
        this.kind = 2;
        this.target = target;
    }

    public DispatchRunnable(IdRegistrar target) {
        this.kind = 5;
        this.target = target;
    }

    public DispatchRunnable(DragController target) {
        this.kind = 4;
        this.target = target;
    }

    public DispatchRunnable(RecyclerView.Adapter target) {
        this.kind = 6;
        this.target = target;
    }
}
