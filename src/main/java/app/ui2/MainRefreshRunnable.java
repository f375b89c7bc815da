/*
 * Runnable that reads the navigation bar mode for the main activity and reapplies the layout
 * insets with it.
 */
package app.ui2;

import app.util2.WallpaperUtils;
import com.mirolix.entrypoint.DelaMain;

public class MainRefreshRunnable implements Runnable {

	public final DelaMain main;

	public MainRefreshRunnable(DelaMain main) {
		this.main = main;
	}

	@Override
	public void run() {
		int color = WallpaperUtils.getNavigationBarMode(main);
		DelaMain.updateLayoutInsets(main, color);
	}
}
