package app.sync;

import app.pool.ObjectPool;

/**
 * Only remove and take are guarded by lock; other inherited pool methods run without it.
 */
public class SynchronizedCache<T>  extends ObjectPool {
    public final Object lock = new Object();

    public SynchronizedCache(int size) {
        super(size, 1);
    }

    @Override
    public boolean remove(Object obj) {
        synchronized (lock) {
            return super.remove(obj);
        }
    }

    @Override
    public T take() {
        synchronized (lock) {
            return (T) super.take();
        }
    }
}
