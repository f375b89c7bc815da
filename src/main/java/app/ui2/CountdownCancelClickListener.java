/*
 * Dismisses the countdown owner on cancel, but only after its demo is done; earlier clicks are
 * ignored.
 */
package app.ui2;

import android.view.View;

public class CountdownCancelClickListener implements View.OnClickListener {
    public final CountdownController owner;

    public CountdownCancelClickListener(CountdownController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.demoDone) {
            owner.dismiss();
        }
    }
}
