/*
 * Focus handler for the new-bookmark URL input. Gaining focus shows the keyboard, and every focus
 * change recomputes currentUrl and the save button through updateSaveButton.
 */
package app.ui2;

import android.view.View;

import app.util2.ViewUtils;

public class UrlFocusChangeListener implements View.OnFocusChangeListener {
    public final BrowserHomePage homePage;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.showKeyboard(this.homePage.newUrlInput);
        }
        homePage.updateSaveButton();
    }

    public UrlFocusChangeListener(BrowserHomePage homePage) {
        this.homePage = homePage;
    }
}
