/*
 * Handles a paste click by passing the object type of the adapter's first item, with null as the
 * second argument, to the share activity's shareFiles; an empty adapter makes the click do
 * nothing.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVanActionView;

public class ActionViewPasteClickListener implements View.OnClickListener {

    public final RaldeVanActionView actionView;

    public ActionViewPasteClickListener(RaldeVanActionView view) {
        this.actionView = view;
    }

    @Override
    public void onClick(final View view) {
        boolean hasItems = actionView.adapter.countItems() > 0;
        if (hasItems) {
            actionView.shareActivity.shareFiles(actionView.adapter.itemAt(0).source,null);
        }
    }
}
