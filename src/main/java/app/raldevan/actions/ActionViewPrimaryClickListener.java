/*
 * Starts a Wi-Fi send from the action view on click, but only when its adapter holds at least one
 * item; a count of zero or below returns at once.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVanActionView;

public class ActionViewPrimaryClickListener implements View.OnClickListener {

    public final RaldeVanActionView actionView;

    public ActionViewPrimaryClickListener(RaldeVanActionView view) {
        this.actionView = view;
    }

    @Override
    public void onClick(final View view) {
        if (actionView.adapter.countItems() <= 0) return;

        actionView.startWifiSend();
    }
}
