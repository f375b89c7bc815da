/*
 * ExpandableEntityAdapter subclass with no behavior of its own; the constructor forwards every
 * flag and the ShortcutRecord arrangement unchanged.
 */
package app.ui;

import android.content.Context;

public class SearchPanel extends ExpandableEntityAdapter {


    public SearchPanel(Context context, boolean expanded,boolean simplified, boolean selectable, boolean displayCheckbox, boolean dynamicSize, boolean scrollable, boolean largeFont, ShortcutRecord arrangement) {

        super(context, expanded, simplified, selectable, displayCheckbox, dynamicSize, scrollable, largeFont, arrangement);
    }
}
