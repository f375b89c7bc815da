/*
 * If the demo is done, the click restarts it. Otherwise it cancels the running timer and dismisses
 * the owner.
 */
package app.ui2;

import android.os.CountDownTimer;
import android.view.View;

public class CountdownToggleClickListener implements View.OnClickListener {
    public final CountdownController owner;

    public CountdownToggleClickListener(CountdownController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.demoDone) {
            // The restart is posted to the root view, so clearing the flag, refreshing the skip
            // button and starting the demo happen later on its queue, not inside this click.
            owner.rootView.post(new Runnable() {
                @Override
                public void run() {
                    owner.demoDone = false;
                    CountdownController.refreshSkipButton(owner);
                    owner.startDemo();
                }
            });
        } else {
            CountDownTimer timer = owner.timer;
            // While no timer exists, the click does nothing at all.
            if (timer != null) {
                timer.cancel();
                owner.dismiss();
            }
        }
    }
}
