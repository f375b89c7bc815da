/*
 * Dialog handler that hides the name field's keyboard, dismisses the dialog and shows the save
 * panel again, ending like CreateFolderConfirmListener but adding no folder.
 */
package app.browser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mirolix.modules.BrowserBookmarkView;

import app.util2.ViewUtils;

/**
 * "Cancel" of the new-folder dialog: closes it and returns to the save panel.
 */
public class CreateFolderCancelListener implements DialogInterface.OnClickListener {
    public final BrowserBookmarkView view;
    public final EditText input;

    public CreateFolderCancelListener(BrowserBookmarkView view, EditText input) {
        this.view = view;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ViewUtils.hideKeyboard(input);
        dialog.dismiss();
        // Passing true shows the save panel again, as the confirm listener also does.
        view.setSaveBookmarkVisibility(true);
    }
}
