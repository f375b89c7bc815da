/*
 * Closes the share activity's inline move-to-folder picker when its view is clicked.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;

public class ShareStartClickListener implements View.OnClickListener {

    public final RaldeVan share;
    public ShareStartClickListener(RaldeVan share) {
        this.share = share;
    }
    @Override
    public void onClick(View view) {
        share.hideMoveToFolder();
    }
}
