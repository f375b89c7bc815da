package app.raldevan.actions;

public class SharedTransferState {

    public static TargetInfo transferState = new TargetInfo();

    public static boolean transferActive = false;

    public static String pendingPath;
    public static String pendingName;
}
