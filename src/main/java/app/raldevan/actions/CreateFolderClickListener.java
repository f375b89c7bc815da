/*
 * Builds and shows the new-folder dialog. The inline move-to-folder picker is hidden first, and a
 * themed text field becomes the dialog's view. The create button passes that field to
 * CreateFolderConfirmListener, and the cancel button passes it to EditTextDismissListener.
 */
package app.raldevan.actions;

import android.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

import app.util2.ViewUtils;

/**
 * Click Listener class for Create Folder Action.
 *
 * Shows a dialog that asks for the name of the new folder; the dialog buttons
 * create the folder or dismiss the dialog.
 */
public class CreateFolderClickListener implements View.OnClickListener {

    public final RaldeVan raldeVan;
    public CreateFolderClickListener(RaldeVan raldeVan) {
        this.raldeVan = raldeVan;
    }

    @Override
    public void onClick(final View view) {

        AlertDialog.Builder newFolderBuilder = new AlertDialog.Builder(raldeVan, R.style.raldevan_dialog_style);
        // The field is made with the application context and handed to both button listeners,
        // which read or dismiss it after the user answers.
        final EditText folderNameText = new EditText(raldeVan.appContext);
        folderNameText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        raldeVan.hideMoveToFolder();
        folderNameText.setTextColor(raldeVan.appContext.getResources().getColor(R.color.dela_search_box_text_color));
        folderNameText.setHintTextColor(raldeVan.appContext.getResources().getColor(R.color.dela_search_box_hint_color));

        // The hint is wrapped in HTML tags and parsed with Html.fromHtml, so it is shown in
        // italics.
        folderNameText.setHint(Html.fromHtml("<medium><i>"+ raldeVan.getResources().getString(R.string.raldevan_create_new_folder_text_hint)+"</i></medium>"));

        newFolderBuilder.setMessage(raldeVan.appContext.getResources().getString(R.string.raldevan_create_new_folder_dialog_Message))
                .setTitle("")
                .setPositiveButton(raldeVan.appContext.getResources().getString(R.string.generic_create), new CreateFolderConfirmListener(raldeVan, folderNameText))
                .setNegativeButton(R.string.generic_cancel, new EditTextDismissListener(raldeVan, folderNameText));

        newFolderBuilder.setView(folderNameText);
        AlertDialog folderNameDialog = newFolderBuilder.create();
        Window window = folderNameDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed, as the delete
        // confirmation does.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        folderNameDialog.show();
        // Focus and the soft keyboard are requested only after show(), once the field sits in the
        // dialog's window, so typing can start at once.
        folderNameText.requestFocus();
        ViewUtils.showKeyboard(folderNameText);
    }
}
