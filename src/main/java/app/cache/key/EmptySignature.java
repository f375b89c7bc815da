package app.cache.key;

import java.security.MessageDigest;

import q1.c_2;

public final class EmptySignature implements c_2 {
    public static final EmptySignature INSTANCE = new EmptySignature();

    /**
     * It writes nothing, so every key using this signature hashes the same.
     */
    public void a(MessageDigest digest) { }

    public String toString() {
        return "EmptySignature";
    }
}
