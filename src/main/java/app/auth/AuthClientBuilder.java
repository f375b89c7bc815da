/*
 * Builder whose factory method creates the m3.a_2 client used by the auth constants.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

public final class AuthClientBuilder extends t2.a_2.a_3 {
    public AuthClientBuilder() {
    }

    /**
     * Passes context, looper, settings and both callbacks to m3.a_2; the obj argument is ignored.
     */
    public final t2.a_2.f_2 a(Context context, Looper looper, v2.c_2 settings, Object obj, t2.d_2.a_2 callbacks, t2.d_2.b_2 failureListener) {
        return new m3.a_2(context, looper, settings, callbacks, failureListener);
    }
}
