/*
 * Click handler that hides the transfer progress when the transfer is complete, otherwise asks to
 * confirm the abort, and in both cases resets the doc list.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;

public class SelectModeToggleListener implements View.OnClickListener {

    public final RaldeVan share;

    public SelectModeToggleListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View view) {
        if (share.transferComplete)
            share.hideTransferProgress();
        else
            share.showAbortConfirm();
        share.resetDocList();
    }
}
