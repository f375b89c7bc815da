/*
 * Editor-action handler for the group folder editor. For any of four action ids, or a key event
 * with action 0 and key code 66 without Shift, it copies the inputs into the entity and refreshes
 * the buttons.
 */
package app.ui2;

import android.view.KeyEvent;
import android.widget.TextView;

public class GroupFolderEditorActionListener implements TextView.OnEditorActionListener {
    public final GroupFolderEditor searchPanel;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (((actionId == 3) || (actionId == 5) || (actionId == 7) || (actionId == 6) || ((event != null) && (event.getAction() == 0) && (event.getKeyCode() == 66))) && ((event == null) || (!event.isShiftPressed()))) {
            this.searchPanel.copyInputsToEntity();
            this.searchPanel.updateButtons();
        }
        // Always returns false, so the event is not consumed and default handling still runs.
        return false;
    }

    public GroupFolderEditorActionListener(GroupFolderEditor searchPanel) {
        this.searchPanel = searchPanel;
    }
}
