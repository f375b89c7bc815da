/*
 * Label and value pair with pinned, visible and enabled flags, which start unpinned, visible and
 * enabled.
 */
package app.contact;

public class KeyPair {
    public final String label;
    public final String value;
    public boolean pinned, visible, enabled;

    public KeyPair(String label, String value) {
        this.label = label;
        this.value = value;
        pinned = false;
        visible = true;
        enabled = true;
    }

    /**
     * For example, "home" and "5" give "home:5"; a null part becomes "null".
     */
    public static String joinKey(String label, String value) {
        return label + ":" + value;
    }
}
