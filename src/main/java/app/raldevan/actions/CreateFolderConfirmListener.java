/*
 * Validates the name typed in the new-folder dialog, then makes a new entry under the external
 * storage root the only checked target in the move-to-folder list and fires
 * PictureCaptureClickListener to act on it.
 */
package app.raldevan.actions;

import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.EditText;

import com.mirolix.launcher.R;
import com.mirolix.raldevan.RaldeVan;

import app.browser.FileUtils;
import app.ui.MoveToFolderAdapter;
import app.util2.ViewUtils;

/**
 * Create button of the new-folder dialog: checks the name, adds the folder under the storage root
 * to the move-to-folder list as the chosen target and moves the selection into it (the folder is
 * made by the move).
 */
public class CreateFolderConfirmListener implements DialogInterface.OnClickListener {

    public final RaldeVan raldeVan;
    public final EditText editText;

    public CreateFolderConfirmListener(RaldeVan raldeVan, EditText editText) {
        this.raldeVan = raldeVan;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The keyboard is hidden and the dialog dismissed before validation, so a rejected name
        // closes the dialog and only an error message stays on screen.
        ViewUtils.hideKeyboard(editText);
        dialogInterface.dismiss();
        // Null text counts as empty and spaces are trimmed, so a name of "  " is rejected as
        // empty.
        String name = editText.getText() == null ? "" : editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            raldeVan.showDialogMessage(raldeVan.getResources().getString(R.string.generic_folder_name_empty_msg), null, false);
            return;
        }
        if (!FileUtils.isSafeFileName(name)) {
            raldeVan.showDialogMessage(raldeVan.getResources().getString(R.string.raldevan_file_name_not_valid), null, false);
            return;
        }
        MoveToFolderAdapter adapter = raldeVan.moveAdapter;
        // Without a move list the valid name is silently dropped.
        if (adapter == null) {
            return;
        }
        // Unchecking every entry leaves the new folder as the single checked target.
        for (MoveToFolderAdapter.FolderItem item : adapter.items) {
            item.checked = false;
        }
        MoveToFolderAdapter.FolderItem folder = new MoveToFolderAdapter.FolderItem();
        folder.path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name;
        folder.displayName = name;
        folder.file = null;
        folder.checked = true;
        // Inserted at index 0 so it heads the list.
        adapter.items.add(0, folder);
        adapter.notifyDataSetChanged();
        // The click is simulated with a null view, after the adapter already holds the checked
        // folder.
        new PictureCaptureClickListener(raldeVan).onClick(null);
    }
}
