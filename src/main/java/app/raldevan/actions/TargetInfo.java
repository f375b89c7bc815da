/*
 * Connection target read by ConnectTask, which needs a non-empty host.
 */
package app.raldevan.actions;

public class TargetInfo {
    public String host = null;
    public String label = null;
}
