/*
 * Tracks focus on the folder editor's description field: gaining focus opens the keyboard, and
 * losing it stores the text as the entry's subtitle and refreshes the editor's buttons.
 */
package app.ui2;

import android.view.View;

import app.browser.AppEntry;
import app.util2.ViewUtils;

public class DescFieldFocusListener implements View.OnFocusChangeListener {
    public final GroupFolderEditor panel;
    public final AppEntry entry;
    public DescFieldFocusListener(GroupFolderEditor panel, AppEntry entry) {
        this.panel = panel;
        this.entry = entry;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.showKeyboard(panel.descInput);
        } else {
            // The subtitle is saved before updateButtons so the buttons reflect the new text.
            entry.setSubtitle(panel.descInput.getText().toString());
            panel.updateButtons();
        }
    }
}
