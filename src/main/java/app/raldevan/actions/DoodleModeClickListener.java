/*
 * Toggles doodle mode on the shared screen's editable image, and only while image editing is
 * active. If doodle is already the mode, the image goes back to None and the doodle button is
 * unhighlighted. Otherwise any other active mode is left and its button unhighlighted, and then
 * doodle is set and highlighted.
 */
package app.raldevan.actions;

import android.view.View;

import app.data.ColumnValues;
import com.mirolix.raldevan.RaldeVan;

public class DoodleModeClickListener implements View.OnClickListener {

    public final RaldeVan share;

    public DoodleModeClickListener(final RaldeVan share) {
        this.share = share;
    }

    @Override
    public void onClick(View view) {
        ColumnValues.EditMode editmode = ColumnValues.EditMode.None;

        if (share.imageEditing) {
            editmode = share.editableImage.getCurrentEditMode();
            if (editmode == ColumnValues.EditMode.Doodle) {
                share.editableImage.setEditMode(ColumnValues.EditMode.None);
                share.highlightEditButton(ColumnValues.EditMode.Doodle, false);
            }
            else {
                editmode = share.editableImage.getCurrentEditMode();
                if (editmode != ColumnValues.EditMode.None) {
                    // Leaving Crop first reloads the wallpaper preview and calls setEditMode(true)
                    // before the crop button is unhighlighted.
                    if (editmode == ColumnValues.EditMode.Crop) {
                        share.loadWallpaperPreview();
                        share.setEditMode(true);
                    }
                    share.highlightEditButton(editmode, false);
                }
                share.editableImage.setEditMode(ColumnValues.EditMode.Doodle);
                share.highlightEditButton(ColumnValues.EditMode.Doodle, true);
            }

        }
    }

}
