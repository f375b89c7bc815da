/*
 * Process-wide singleton that forwards isEnabled and match to a DefaultCache, which is created in
 * the constructor.
 */
package app.cache;

import app.garrovel.PhoneMatch;

public class LazyCache extends Cache {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public volatile static LazyCache instance;
    public Cache delegate;

    public LazyCache() {
        super(0);
        delegate = new DefaultCache();
    }

    public static LazyCache getInstance() {
        if (instance == null) {
            synchronized (LazyCache.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new LazyCache();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public PhoneMatch match(CharSequence phoneNumber) {
        return delegate.match(phoneNumber);
    }

}
