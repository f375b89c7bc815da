/*
 * Dialog button handler that creates a bookmark folder named by the given text field. It reloads
 * the home state's tabs first and rejects an empty name with a message dialog posted to the UI
 * thread. Otherwise it adds the folder through the folder adapter, refreshes all pages and marks
 * the new folder checked before rebinding. It then resets the home state.
 */
package app.ui2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import app.ui.ShortcutRecord;
import app.util2.ViewUtils;
import com.mirolix.launcher.R;

public class CreateFolderDialogListener implements DialogInterface.OnClickListener{
        public final SaveUrlBookmarkDialog dialog;
        public final EditText text;
    public CreateFolderDialogListener(SaveUrlBookmarkDialog f, EditText z)
    {
        dialog = f;
        text = z;
    }
        @Override
        public void onClick(DialogInterface dialog1, int which) {
            BrowserHomePage bb = dialog.browser.homeState;
            bb.reloadTabs();
            String newFolderName =
                    text.getText().toString();
            if (TextUtils.isEmpty(newFolderName)) {
                String msg = dialog.browser.getResources().getString(R.string.generic_folder_name_empty_msg);
                dialog.browser.runOnUiThread(new MessageDialogTask(dialog.browser, null, msg));
                // This early return also skips the reset at the end, so only a successful creation
                // resets the home state.
                return;
            } else {
                ViewUtils.hideKeyboard(text);
// Add a new folder.
                ShortcutRecord added =
                        dialog.folderAdapter.createItemFor(0, null, true, newFolderName);
                bb.refreshAllPages();
// Select the new folder for use.
                dialog.clearSelection();
                // The check mark is set after clearing the old selection and before rebinding, so
                // the rebound list shows the new folder selected.
                added.checked=true;

                dialog.bindFolderAdapter(true);

                dialog.clearSelection();
            }
            bb.reset();
        }
    }
