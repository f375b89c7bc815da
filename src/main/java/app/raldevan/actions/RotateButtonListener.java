/*
 * Rotates the editable image by 90 degrees on each tap. Any active edit mode is left first: the
 * wallpaper preview reloads when that mode was Crop, and its button is unhighlighted. Then the
 * mode becomes Rotate and the view's rotation grows by 90. The value isn't wrapped, so five taps
 * from 0 give 450.
 */
package app.raldevan.actions;

import android.view.View;

import app.data.ColumnValues;
import com.mirolix.raldevan.RaldeVan;

public class RotateButtonListener implements View.OnClickListener {

    public final RaldeVan share;

    public RotateButtonListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View view) {
        ColumnValues.EditMode editmode = share.editableImage.getCurrentEditMode();
        if (editmode != ColumnValues.EditMode.None) {
            if (editmode == ColumnValues.EditMode.Crop) {
                share.loadWallpaperPreview();
            }

            share.highlightEditButton(editmode, false);
            if (share.editableImage != null)
                share.editableImage.setEditMode(ColumnValues.EditMode.None);
        }
        if (share.editableImage != null) {
            editmode = share.editableImage.getCurrentEditMode();
            share.editableImage.setEditMode(ColumnValues.EditMode.Rotate);
            share.editableImage.setRotation(share.editableImage.getRotation() + 90.0F);
        }
    }
}
