/*
 * Abstract phone-number matcher: a subclass reports whether matching is enabled and returns a
 * PhoneMatch for a given number.
 */
package app.cache;

import app.garrovel.PhoneMatch;

public abstract class Cache {

    public Cache(int i) {
    }

    public abstract boolean isEnabled();

    public abstract PhoneMatch match(final CharSequence oldNumber);
}
