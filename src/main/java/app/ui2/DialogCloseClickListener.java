/*
 * Hides the save-bookmark dialog on click without saving anything.
 */
package app.ui2;

import android.view.View;

public class DialogCloseClickListener implements View.OnClickListener {
    public final SaveUrlBookmarkDialog owner;

    public DialogCloseClickListener(SaveUrlBookmarkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View ignored) {
        owner.setSaveDialogVisible(false);
    }
}
