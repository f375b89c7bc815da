/*
 * Asks the home page to update its save button when the keyboard's done, search, previous or next
 * action fires, or when Enter is pressed down. Shift+Enter is excluded. It returns false, so the
 * editor's default handling of the action still runs.
 */
package app.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener {
    public final BrowserHomePage handler;
    public EditorActionListener(BrowserHomePage passedHandler) {
        handler = passedHandler;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo
                .IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_PREVIOUS) ||
                (actionId == EditorInfo.IME_ACTION_NEXT) || ((event != null) && (event
                .getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent
                .KEYCODE_ENTER))) {
            if (null == event || !event.isShiftPressed()) {
                handler.updateSaveButton();
            }
        }
        return false;
    }
}
