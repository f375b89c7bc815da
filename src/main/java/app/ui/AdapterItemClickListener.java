/*
 * Runs the action for a tapped row. It reads the row's current position from its holder, checks it
 * against the owner's item list, and passes the matching action item to the owner's static
 * performAction routine.
 */
package app.ui;

import android.view.View;

import app.browser.ActionItem;
import app.browser.EntityHolder;

public class AdapterItemClickListener
        implements View.OnClickListener {

    public final PermissionAdapter owner;
    public final EntityHolder adapter;

    public AdapterItemClickListener(PermissionAdapter owner, EntityHolder adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        final int position = adapter.getPosition();

        // A negative position or one at or past the list size ends the click with no action, so
        // the get call below never throws for a stale row.
        if (position < 0 || position >= owner.items.size()) {
            return;
        }

        ActionItem actionItem = owner.items.get(position);

        try {
            PermissionAdapter.performAction(owner, owner.panel, position, adapter, actionItem);

        } catch (Exception e) {
            // a failing action is ignored
        }
    }
}
