/*
 * Declares a client contract that lets callers register a result listener and close the
 * connection.
 */
package app.auth;

public interface AuthClient extends t2.a_2.f_2 {
	public void setResultListener(m3.d_2 resultListener);
	public void disconnect();
}
