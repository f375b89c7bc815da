package app.browser;

import android.view.View;

import com.mirolix.modules.BrowserBookmarkView;

import java.util.ArrayList;

import app.ui.ExpandableEntityAdapter;
import app.ui.ShortcutRecord;

/**
 * Clear-all button of a history panel: removes every record the panel lists, with its children,
 * and refreshes the history views once at the end.
 */
public class BookmarkClearClickListener implements View.OnClickListener {
    public final BrowserBookmarkView bookmarkView;

    public BookmarkClearClickListener(BrowserBookmarkView bookmarkView) {
        this.bookmarkView = bookmarkView;
    }

    @Override
    public void onClick(View v) {
        ExpandableEntityAdapter adapter = bookmarkView.getSearchHistoryAdapter();
        if (adapter == null) {
            return;
        }
        // Records are copied out first, because removing rows while walking the adapter by index
        // would shift later positions and skip rows.
        ArrayList<ShortcutRecord> shown = new ArrayList<>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ShortcutRecord record = (ShortcutRecord) adapter.getItem(i);
            // Null entries are left out, so they are never passed to removeItemAt.
            if (record != null) {
                shown.add(record);
            }
        }
        for (ShortcutRecord record : shown) {
            adapter.removeItemAt(record, 0, true, false, false);
        }
        bookmarkView.clearSelection();
        // The views are refreshed once here, after every removal, not once per record.
        adapter.refreshViews();
    }
}
