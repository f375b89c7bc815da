/*
 * Key listener for the edit screen's scroll view that turns the back key into the host activity's
 * back handling.
 */
package app.contact;

import android.view.KeyEvent;
import android.view.View;

public class BackKeyListener implements View.OnKeyListener {
    public final ContactAddEditTabFragment fragment;

    public BackKeyListener(ContactAddEditTabFragment f) {
        fragment = f;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                fragment.requireActivity().onBackPressed();
            }
            // Returning true for both key-down and key-up consumes the whole press, so back
            // handling runs once, on release.
            return true;
        }
        return false;
    }

}
