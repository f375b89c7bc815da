/*
 * When the entity list's search box gains focus, shows the keyboard gap between the beforeFocus
 * and afterFocus calls on that box. Losing focus changes nothing.
 */
package app.ui2;

import android.view.View;

import app.util2.ViewUtils;

public class SearchFocusListener implements View.OnFocusChangeListener {
    public final EntityListController owner;

    public SearchFocusListener(EntityListController owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.beforeFocus(owner.searchBox);
            owner.setKeyboardGapVisible(true);
            ViewUtils.afterFocus(owner.searchBox);
        }
    }
}
