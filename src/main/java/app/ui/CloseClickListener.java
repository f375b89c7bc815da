package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher on an editor row: a change typed by the user (the list holds the focus, unlike the
 * text set while binding) marks the contact as changed, so leaving the screen asks to save.
 */
public class CloseClickListener implements TextWatcher {

    public final ContactAttribAdapter adapter;

    public CloseClickListener(ContactAttribAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null activity or list view leaves the flag as it is. This listener only ever sets the
        // flag, never clears it.
        if (adapter.activity != null && adapter.listView != null && adapter.listView.hasFocus()) {
            adapter.activity.contactChanged = true;
        }
    }
}
