package app.sync;

import androidx.core.util.Pools;

/**
 * Only release and acquire are guarded by lock; other inherited pool methods run without it.
 */
public class SynchronizedCache<T>  extends Pools.SimplePool<T> {
    public final Object lock = new Object();

    public SynchronizedCache(int size) {
        super(size);
    }

    @Override
    public boolean release(T obj) {
        synchronized (lock) {
            return super.release(obj);
        }
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
