package app.browser;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.mirolix.modules.BrowserBookmarkView;

import app.util2.ViewUtils;

/**
 * "Create" of the new-folder dialog: adds a top-level bookmark folder (type 7) with the typed
 * name and returns to the save panel so the folder can be picked.
 */
public class CreateFolderConfirmListener implements DialogInterface.OnClickListener {
    public final BrowserBookmarkView view;
    public final EditText input;

    public CreateFolderConfirmListener(BrowserBookmarkView view, EditText input) {
        this.view = view;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null text becomes empty and spaces are trimmed, so a blank name adds no folder.
        String name = input.getText() != null ? input.getText().toString().trim() : "";
        ViewUtils.hideKeyboard(input);
        if (!TextUtils.isEmpty(name)) {
            view.getFolderSelectAdapter().addItem(name, 7, 0, null, null);
            // homeState is reset only when a folder was actually added.
            view.browser.homeState.reset();
        }
        dialog.dismiss();
        // The save panel comes back whether or not a folder was added.
        view.setSaveBookmarkVisibility(true);
    }
}
