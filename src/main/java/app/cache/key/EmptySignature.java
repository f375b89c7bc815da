/*
 * Singleton cache-key signature that adds no bytes to the disk cache digest.
 */
package app.cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    /**
     * Leaves the digest untouched, so this signature never alters a combined key.
     */
    public void updateDiskCacheKey(MessageDigest digest) { }

    public String toString() {
        return "EmptySignature";
    }
}
