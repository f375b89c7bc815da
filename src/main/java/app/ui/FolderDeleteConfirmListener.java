/*
 * Handles the dialog's confirm click by removing the stored target at its index through the
 * controller, then refreshing the bookmarks so the list reflects the removal. The announce value
 * is passed through unchanged.
 */
package app.ui;

import android.content.DialogInterface;

public class FolderDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final GroupAdapter controller;
    public final ShortcutRecord target;
    public final int index;
    public final boolean announce;

    public FolderDeleteConfirmListener(GroupAdapter controller,
                                ShortcutRecord target,
                                int index,
                                boolean announce)
    {
        this.controller = controller;
        this.target = target;
        this.index = index;
        this.announce = announce;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.removeItemAt(target, index, true, true, announce);
        controller.refreshBookmarks();
    }
}
