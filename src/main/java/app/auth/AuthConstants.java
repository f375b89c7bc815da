/*
 * Holds the shared client builder; the static block builds profile and email scopes without
 * keeping them.
 */
package app.auth;

import com.google.android.gms.common.api.Scope;

public final class AuthConstants {
    public static final t2.a_2.a_3<m3.a_2, AuthOptions> clientBuilder = new AuthClientBuilder();

    static {
        new Scope("profile");
        new Scope("email");
    }
}
