package events;

import android.os.Handler;
import android.os.Looper;

import com.mirolix.delanotifications.NotificationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners registered per kind of change. Screens add themselves while shown and remove
 * themselves when paused.
 */
public class ObserverRegistry {
    /**
     * The map is concurrent. Listeners are told from a copy of their list.
     */
    public static final Map<NotificationType, List<ContactListener>> observers = new ConcurrentHashMap<>();

    /**
     * Calls refresh() of every listener registered for the type, on the main thread.
     */
    public static void notifyObservers(final NotificationType type) {
        // Posted rather than run inline, so refresh() runs on the main thread from any caller. The
        // list is looked up when the post runs, so listeners added in the meantime are told as
        // well.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ContactListener> listeners = observers.get(type);
                if (listeners == null)
                    return;
                // a listener may unregister itself while being told
                for (ContactListener listener : new ArrayList<>(listeners))
                    listener.refresh();
            }
        });
    }
}
