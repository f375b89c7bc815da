/*
 * Calls toString on the given object when it is not null and discards the result.
 */
package app.raldevan.actions;

public final class ObjectDebugUtil {
    public static void logNonNull(Object object){
        if (object!=null) {
            object.toString();
        }
    }
}
