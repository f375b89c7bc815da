/*
 * Opens a prompt for naming a new bookmark folder on top of the save-bookmark dialog. While the
 * prompt shows the save dialog stays hidden; cancelling restores it, the create button passes the
 * dialog and name field to CreateFolderDialogListener, and the cancel button goes to
 * HideKeyboardClickListener. The prompt uses the browser activity's themed dialog style and opens
 * with focus and the keyboard on its text field.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import app.util2.ViewUtils;
import com.mirolix.launcher.R;

public class FolderCreateClickListener implements View.OnClickListener {
    public final SaveUrlBookmarkDialog owner;

    @Override
    public void onClick(View v) {
        // The save dialog is hidden first so only the new-folder prompt shows; its buttons'
        // listeners, or cancelling it, decide what becomes visible afterwards.
        this.owner.setSaveDialogVisible(false);
        SaveUrlBookmarkDialog dialog = this.owner;
        AlertDialog.Builder newFolderDialogBuilder;
        newFolderDialogBuilder = new AlertDialog.Builder(
                dialog.browser, R.style.dela_launcher_page_dialog_theme);
        EditText editText = new EditText(dialog.browser);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        editText.setTextColor(dialog.browser.getResources().getColor(R.color.dela_search_box_text_color));
        editText.setHintTextColor(dialog.browser.getResources().getColor(R.color.dela_search_box_hint_color));
        // The hint string is wrapped in italic markup and parsed by Html.fromHtml before being
        // set.
        editText.setHint(Html.fromHtml("<medium><i>" + dialog.browser.getResources().getString(R.string.raldevan_create_new_folder_text_hint)+ "</i></medium>"));
        newFolderDialogBuilder
                .setMessage(dialog.browser.getResources().getString(R.string.raldevan_create_new_folder_dialog_Message))
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        FolderCreateClickListener.this.owner.setSaveDialogVisible(true);
                    }
                })
                .setTitle("")
                .setPositiveButton(dialog.browser.getResources().getString(R.string.generic_create), new CreateFolderDialogListener(dialog, editText))
                .setNegativeButton(R.string.generic_cancel, new HideKeyboardClickListener(dialog, editText));
                // The text field is the dialog's whole content view, so the create listener reads
                // the name from it.
                newFolderDialogBuilder.setView(editText);
        AlertDialog alertDialog = newFolderDialogBuilder.create();
        // The window is read after create(), once the dialog has built it, so its flags can be
        // changed before showing.
        Window window=alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the prompt from darkening.
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        alertDialog.show();
        // Focus and the keyboard are requested after show(), once the field belongs to a visible
        // window.
        editText.requestFocus();
        ViewUtils.showKeyboard(editText);
    }

    public FolderCreateClickListener(SaveUrlBookmarkDialog saveUrlBookmarkDialog) {
        this.owner = saveUrlBookmarkDialog;
    }
}
