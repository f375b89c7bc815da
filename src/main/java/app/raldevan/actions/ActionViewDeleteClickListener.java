/*
 * Handles a click on the action view's delete control. When the adapter holds at least one item,
 * it builds a confirmation dialog: the delete button hands off to ShareActionListener and the
 * other button does nothing. When the adapter is empty, it only makes the action view's content
 * layout visible.
 */
package app.raldevan.actions;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirolix.raldevan.RaldeVanActionView;
import com.mirolix.launcher.R;

public class ActionViewDeleteClickListener implements View.OnClickListener {

    public final RaldeVanActionView actionView;
    public ActionViewDeleteClickListener(RaldeVanActionView view) {
        this.actionView = view;
    }

    @Override
    public void onClick(final View view) {
        // A count of zero or less takes the else branch, so no dialog is built for an empty list.
        boolean hasItems = actionView.adapter.countItems() > 0;
        if (hasItems) {
            AlertDialog.Builder builder = new AlertDialog.Builder(actionView.context, R.style.raldevan_dialog_style);
            builder.setTitle("");
            builder.setMessage(actionView.context.getResources().getString(R.string.raldevan_action_view_delete_confirm_message))
                    .setCancelable(true)
                    .setPositiveButton(actionView.context.getResources().getString(R.string.generic_delete), new ShareActionListener (actionView))
                    .setNegativeButton(R.string.generic_no, new NoOpDialogListener (actionView));
            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            // Keep the list behind the confirmation dialog undimmed
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
            // The show listener gets both the action view and this dialog, so its work runs only
            // once the dialog is displayed.
            dialog.setOnShowListener(new NegativeButtonFocuser(actionView, dialog));
            dialog.show();
        }
        else actionView.contentLayout.setVisibility(View.VISIBLE);
    }
}
