package app.ui;

import android.view.View;

import app.browser.AppEntry;
import app.browser.LauncherEntity;

/**
 * Row tap of the folder-membership picker: in search mode it toggles the entry's check, otherwise
 * it toggles the folder's selection; then the selection is recomputed and the list redrawn.
 */
public class EntityCheckClickListener implements View.OnClickListener {

    public final EntityListAdapter adapter;
    public final int position;

    public EntityCheckClickListener(EntityListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Object item = adapter.getItem(position);
        // Rows past the end of the list give null and are ignored.
        if (item == null) return;
        // Search mode rows hold LauncherEntity items and other rows hold AppEntry items; any other
        // item type makes the cast throw.
        if (adapter.isInSearchMode()) {
            LauncherEntity entry = (LauncherEntity) item;
            entry.checked = !entry.checked;
            // locked marks a row changed since the list opened: it enables Save, which applies it
            entry.locked = !entry.locked;
        } else {
            AppEntry folder = (AppEntry) item;
            folder.selected = !folder.selected;
        }
        // Posted, so the refresh runs after this click has been handled.
        v.post(new RefreshRunnable(adapter));
    }
}
