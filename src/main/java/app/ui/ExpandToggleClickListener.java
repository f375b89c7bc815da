/*
 * On a tap, clears the owning GroupAdapter's search focus with both flags false, then toggles the
 * expanded state of this listener's item.
 */
package app.ui;

import android.view.View;

public class ExpandToggleClickListener implements View.OnClickListener {

    public final GroupAdapter owner;
    public final ShortcutRecord item;

    public ExpandToggleClickListener(GroupAdapter owner, ShortcutRecord item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        GroupAdapter owner = this.owner;
        owner.clearSearchFocus(false, false);
        owner.toggleExpanded(this.item);
    }
}
