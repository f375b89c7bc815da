/*
 * Saves the current URL through the dialog's static helper, then hides the dialog. The order means
 * hiding never happens before saving.
 */
package app.ui2;

import android.view.View;

public class DialogConfirmClickListener implements View.OnClickListener {
    public final SaveUrlBookmarkDialog owner;

    public DialogConfirmClickListener(SaveUrlBookmarkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View ignored) {
        SaveUrlBookmarkDialog.saveCurrentUrl(owner);
        owner.setSaveDialogVisible(false);
    }

}
