/*
 * Handles clicks on a browser home page: only when the page's mode ordinal is 1, it sets
 * useTypedUrl, saves the new bookmark and leaves new-bookmark mode.
 */
package app.ui2;

import android.view.View;

import app.types.EntityTypes;

public class ToggleClickListener implements View.OnClickListener {
    public final BrowserHomePage page;
    public ToggleClickListener(BrowserHomePage app) {
        page = app;
    }
    @Override
    public void onClick(View v) {
        if (EntityTypes.ordinal(page.mode)==1) {
            page.useTypedUrl = true;
            page.saveNewBookmark();
            page.setNewBookmarkMode(false);
        }
    }
}
