/*
 * Opens a dialog that asks the user for a new bookmark folder name, hiding the save-bookmark panel
 * while the dialog is up. The create and cancel buttons are handled by CreateFolderConfirmListener
 * and CreateFolderCancelListener, which both receive the same EditText so they can read the typed
 * name. Dismissing the dialog by back or an outside touch brings the save panel back through the
 * cancel listener.
 */
package app.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.mirolix.launcher.R;
import com.mirolix.modules.BrowserBookmarkView;

import app.util2.ViewUtils;

public class CreateFolderClickListener implements View.OnClickListener {    
    public final BrowserBookmarkView view;

    @Override
    public void onClick(View v) {
	view.setSaveBookmarkVisibility(false);
	
	//create popup
	//get Folder name from user
	AlertDialog.Builder builder = new AlertDialog.Builder(view.browser,R.style.dela_launcher_page_dialog_theme);
	final EditText input = new EditText(view.context);
	input.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

	input.setTextColor(view.context.getResources().getColor(R.color.dela_search_box_text_color));
	input.setHintTextColor(view.context.getResources().getColor(R.color.dela_search_box_hint_color));
	input.setHint(Html.fromHtml("<medium><i>"+view.context.getResources().getString(R.string.raldevan_create_new_folder_text_hint)+"</i></medium>"));
	
	builder.setMessage(view.context.getResources().getString(R.string.raldevan_create_new_folder_dialog_Message))
		.setCancelable(true)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    @Override
		    public void onCancel(DialogInterface d) {
			view.setSaveBookmarkVisibility(true);
		    }
		})
		.setTitle("")
		.setPositiveButton(view.context.getResources().getString(R.string.generic_create), new CreateFolderConfirmListener(view,input))
		.setNegativeButton(R.string.generic_cancel, new CreateFolderCancelListener(view,input));
		
	builder.setView(input);
	AlertDialog d = builder.create();
	
	Window window = d.getWindow();
	WindowManager.LayoutParams wlp = window.getAttributes();
	// Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
	wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	window.setAttributes(wlp);
	
	d.show();
	
	// Focus and the keyboard are requested only after show(), once the field is attached to the
	// dialog's window.
	input.requestFocus();
	ViewUtils.showKeyboard(input);
	view.browser.showFooter();
    }

    public CreateFolderClickListener(BrowserBookmarkView browsebookmark) {
    	view = browsebookmark;
    }
    
}
