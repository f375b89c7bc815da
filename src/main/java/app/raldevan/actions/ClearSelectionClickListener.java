/*
 * Click handler that turns edit mode off on the shared RaldeVan screen by calling
 * setEditMode(false) each time its view is tapped.
 */
package app.raldevan.actions;

import android.view.View;

import com.mirolix.raldevan.RaldeVan;

public class ClearSelectionClickListener implements View.OnClickListener {
    public final RaldeVan share;

    public ClearSelectionClickListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View view) {
        share.setEditMode(false);
    }

}
