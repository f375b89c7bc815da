/*
 * Wraps any non-null object as a Glide cache key; equality, hashing and the disk digest all defer
 * to the wrapped object.
 */
package app.cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        // Null is rejected here so equals, hashCode and updateDiskCacheKey can dereference object
        // without checks.
        if (object == null) {
            throw new NullPointerException("Argument must not be null");
        } else {
            this.object = object;
        }
    }

    public void updateDiskCacheKey(MessageDigest digest) {
        // Digest input is the object's toString bytes in the Key charset, so objects with the same
        // text share a disk key even when equals differs.
        digest.update(this.object.toString().getBytes(CHARSET));
    }

    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey)o;
            return this.object.equals(other.object);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.object.hashCode();
    }

    public String toString() {
        return new StringBuilder("ObjectKey{object=").append(this.object).append('}').toString();
    }
}
