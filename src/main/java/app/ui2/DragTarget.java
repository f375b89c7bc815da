/*
 * Immutable record of a drag target: the view, the launcher entity it shows and its index, used
 * during home-screen drags.
 */
package app.ui2;

import android.view.View;

import app.browser.LauncherEntity;

public class DragTarget {
    public final View view;
    public final LauncherEntity item;
    public final int index;

    public DragTarget(View view, LauncherEntity item, int index) {
        this.view = view;
        this.item = item;
        this.index = index;
    }
}
