package app.ui2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher of the browser home page's new favourite/bookmark URL field: the save button
 * follows the typed text.
 */
public class CategoryAdapterBase implements TextWatcher {

    public final BrowserHomePage owner;

    public CategoryAdapterBase(BrowserHomePage owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is checked again after every edit, including a paste or a clear. The other
        // two callbacks are left empty.
        owner.updateSaveButton();
    }
}
