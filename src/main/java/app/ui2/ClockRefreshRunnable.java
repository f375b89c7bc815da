/*
 * Runnable that shows the main activity's entity list for its edit folder and folder info, read
 * when it runs, not when it is built.
 */
package app.ui2;

import com.mirolix.entrypoint.DelaMain;

public class ClockRefreshRunnable implements Runnable {
    public final DelaMain main;

    public ClockRefreshRunnable(DelaMain main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.showEntityList(true,main.editFolder, main.editFolderInfo);
    }
}
