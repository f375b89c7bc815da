/*
 * When run, hides the all-apps fragment's move-action message; INVISIBLE keeps its layout space.
 */
package app.ui2;

import android.view.View;

public class HideAllAppsMessageRunnable implements Runnable {
    public final AllAppsFragment owner;
    public HideAllAppsMessageRunnable(AllAppsFragment f) {
        owner = f;
    }
    @Override
    public void run() {
        owner.moveActionMessage.setVisibility(View.INVISIBLE);
    }
}
