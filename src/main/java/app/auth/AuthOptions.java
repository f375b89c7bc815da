/*
 * Options singleton with no state, so every instance behaves the same in hashing and equality.
 */
package app.auth;

import java.util.Arrays;

import v2.p_2;

public final class AuthOptions implements t2.a_2.d_2 {
    public static final AuthOptions INSTANCE = new AuthOptions();

    public final int hashCode() {
        // Hashes a fixed array of values, so every instance returns the same hash code.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }

    /**
     * Returns false for non-AuthOptions objects; otherwise the result comes from comparing fixed
     * null pairs.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AuthOptions)) {
            return false;
        }
        // No option carries a value, so all unset fields compare equal.
        return p_2.a(null, null) && p_2.a(null, null) && p_2.a(null, null) && p_2.a(null, null) && p_2.a(null, null);
    }
}
