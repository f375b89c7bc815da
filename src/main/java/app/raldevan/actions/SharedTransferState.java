package app.raldevan.actions;

/**
 * Static fields, so the values last for the whole process and are shared by every caller and
 * thread.
 */
public class SharedTransferState {

    public static TargetInfo transferState = new TargetInfo();

    public static boolean transferActive = false;

    public static String pendingPath;
    public static String pendingName;

    /** Cached folder received files go to, and the cached name this device shows to peers. */
    public static String storageDir;
    public static String userName;
    public static PeerCache peerCache;
}
