package app.ui2;

import android.view.View;

import app.browser.AppEntry2;

/**
 * An immutable record of a dragged view, its entry and its position index.
 */
public class DragTarget {
    public final View view;
    public final AppEntry2 item;
    public final int index;

    public DragTarget(View view, AppEntry2 item, int index) {
        this.view = view;
        this.item = item;
        this.index = index;
    }
}
