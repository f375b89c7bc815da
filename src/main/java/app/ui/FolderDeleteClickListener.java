/*
 * Handles the delete control on a row of a GroupAdapter list of ShortcutRecords. It looks up the
 * row's record, makes sure the adapter's key index contains it, and then picks one of three
 * outcomes. It may remove the record directly, ask to delete its parent folder when the record is
 * the last row of a compact list, or confirm first for records of type 7. Removals in compact
 * layout are followed by a refresh of all home pages through the browser's home state, while the
 * dialogs leave all work to their button listeners.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui2.BrowserHomePage;
import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

import java.util.ArrayList;

public class FolderDeleteClickListener implements View.OnClickListener {

    // Reference back to the adapter
    public final GroupAdapter host;

    /**
     * holder.position is read when the click happens, not when the listener is built.
     */
    public final GroupAdapter.ViewHolder holder;

    public FolderDeleteClickListener(GroupAdapter host, GroupAdapter.ViewHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // A position with no record yields null, and the click does nothing.
        ShortcutRecord itemToRemove = (ShortcutRecord) host.getItem(holder.position);

        if (itemToRemove != null) {
            String itemKey = host.buildKey(itemToRemove);

            // Search focus is cleared before any branch, so it is dropped even when only a dialog
            // is shown.
            host.clearSearchFocus(false, false);

            // A key missing from itemIndex triggers a rebuild of the whole index, re-inserting
            // every item at its own position before indexOfItem is asked for the record's index.
            if (!host.itemIndex.containsKey(itemKey)) {
                // Rebuild the key index from the current items
                ArrayList<ShortcutRecord> savedList = host.items;
                int saveCount = savedList.size();

                host.itemIndex.clear();
                for (int i = 0; i < saveCount; i++) {
                    host.insertItem(i, savedList.get(i), null, false, false);
                }
            }

            // The index is taken once here and passed to every removal path and to the
            // confirmation listener.
            int itemIndex = host.indexOfItem(itemToRemove, true);
            boolean notify = true;

            // Records of type 7 always go through the confirmation dialog below; all others may be
            // removed straight away.
            if (itemToRemove.type != 7) {
                if (host.isCompactLayout()) {
                    DelaBrowser pager = host.browser;
                    BrowserHomePage laneFactory = null;
                    if (pager != null) {
                        laneFactory = pager.homeState;
                    }

                    // A count of 1 means the record being deleted is the only row shown.
                    if (host.getCount() == 1) {
                        // For the last item, ask to delete its parent folder instead when
                        // the parent can be found
                        boolean handled = false;
                        // A parentId of 0 or a missing home state skips the folder dialog and
                        // removes the record itself.
                        if (laneFactory != null && itemToRemove.parentId != 0) {
                            int parentIndex = host.indexOfColumn(itemToRemove.parentId, 0);
                            // An index at or past the end of items also falls back to direct
                            // removal.
                            if (parentIndex < host.items.size()) {
                                ShortcutRecord parentFolder = host.items.get(parentIndex);

                                if (parentFolder != null) {
                                    ArrayList<ShortcutRecord> parentInChildren = new ArrayList<>();
                                    parentInChildren.add(parentFolder);

                                    ZeroStateAdapter relatedChildAdapter = laneFactory.bookmarkPage;

                                    // Count the folders and the urls they contain
                                    int folderCount = parentInChildren.size();
                                    int urlCount = 0;
                                    for (int i = 0; i < folderCount; i++) {
                                        ArrayList<ShortcutRecord> children = parentInChildren.get(i).children;
                                        if (children != null)
                                            urlCount = children.size() + urlCount;
                                    }

                                    String message;
                                    // The list built above holds one folder, so folderCount is 1
                                    // and the message names the folder when its title is
                                    // non-empty, otherwise the generic confirmation. Example: a
                                    // parent with 4 children gives urlCount 4 but still the
                                    // single-folder text.
                                    if (folderCount == 1) {
                                        ShortcutRecord folder = parentInChildren.get(0);
                                        String folderName = null;
                                        if (folder != null)
                                            folderName = folder.title;
                                        message = !TextUtils.isEmpty(folderName)
                                                ? relatedChildAdapter.context.getResources()
                                                .getString(R.string.dela_folder_delete_single_folder_message, folderName)
                                                : relatedChildAdapter.context.getResources().getString(R.string.dela_folder_delete_confirmation);
                                    } else {
                                        Resources resources = relatedChildAdapter.context.getResources();
                                        message = urlCount > 0
                                                ? resources.getString(R.string.dela_folder_delete_multiple_folders_and_urls_confirmation,
                                                Integer.valueOf(folderCount), Integer.valueOf(urlCount))
                                                : resources.getString(R.string.dela_folder_delete_multiple_folders_and_no_urls_confirmation,
                                                Integer.valueOf(folderCount));
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(relatedChildAdapter.context,
                                            R.style.dela_launcher_page_dialog_theme);
                                    builder.setTitle(relatedChildAdapter.context.getResources().getString(R.string.dela_app_name));
                                    // Yes hands the one-folder list to BatchSaveClickListener
                                    // together with the home state, and No goes to
                                    // DialogClickListener; both act on the bookmark page adapter,
                                    // not on host.
                                    builder.setMessage(message).setCancelable(true)
                                            .setPositiveButton(relatedChildAdapter.context.getResources().getString(R.string.generic_yes),
                                                    new BatchSaveClickListener(relatedChildAdapter, laneFactory, parentInChildren))
                                            .setNegativeButton(R.string.generic_no, new DialogClickListener(relatedChildAdapter));
                                    AlertDialog dialog = builder.create();
                                    dialog.setOnShowListener(new DialogFocusListener(relatedChildAdapter, dialog));
                                    Window window = dialog.getWindow();
                                    WindowManager.LayoutParams attributes = window.getAttributes();
                                    // Don't dim the content behind the dialog
                                    attributes.flags &= ~2;
                                    window.setAttributes(attributes);
                                    dialog.show();
                                }

                                // handled is set as soon as the parent index is in range, so this
                                // click removes nothing and the later page refresh is skipped; any
                                // deletion then comes from the dialog's Yes button.
                                handled = true;
                            }
                        }

                        if (!handled) {
                            host.removeItemAt(itemToRemove, itemIndex, true, true, true);
                        } else {
                            notify = false;
                        }
                    } else {
                        // With more than one row, the record is removed directly and the pages are
                        // refreshed below.
                        host.removeItemAt(itemToRemove, itemIndex, true, true, true);
                    }

                    // Refresh the home pages after a removal
                    if (notify && laneFactory != null) {
                        laneFactory.refreshAllPages();
                    }
                } else {
                    // Outside compact layout the record is removed without refreshing the home
                    // pages.
                    host.removeItemAt(itemToRemove, itemIndex, true, true, true);
                }
            } else {
                // Ask for confirmation before deleting
                AlertDialog.Builder builder = new AlertDialog.Builder(host.context, R.style.dela_launcher_page_dialog_theme);
                builder.setTitle(host.context.getResources().getString(R.string.dela_app_name));
                // Yes passes the record, its index and true to FolderDeleteConfirmListener; No
                // goes to DismissClickListener, so nothing is removed until confirmed.
                builder.setMessage(host.context.getResources().getString(R.string.dela_folder_delete_confirmation))
                        .setCancelable(true)
                        .setPositiveButton(host.context.getResources().getString(R.string.generic_yes),
                                new FolderDeleteConfirmListener(host, itemToRemove, itemIndex, true))
                        .setNegativeButton(R.string.generic_no, new DismissClickListener(host));
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new ButtonFocusListener(host, dialog));
                Window window = dialog.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Don't dim the content behind the dialog
                attributes.flags &= ~2;
                window.setAttributes(attributes);
                dialog.show();
            }
        }
    }
}
