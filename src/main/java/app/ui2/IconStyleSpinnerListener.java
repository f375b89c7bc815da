/*
 * Applies the icon style spinner choice to the settings activity by storing the index as
 * currentScreen, then updating the preview mode before rebuilding the preview grid.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.mirolix.entrypoint.DelaSettingsSetIconStyleActivity;

public class IconStyleSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final DelaSettingsSetIconStyleActivity owner_activity;

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int index, long id) {
        this.owner_activity.currentScreen = index;
        this.owner_activity.updatePreviewMode();
        this.owner_activity.setupPreviewGrid();
    }

    /**
     * An empty selection leaves the screen index and preview unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }

    public IconStyleSpinnerListener(DelaSettingsSetIconStyleActivity activity) {
        this.owner_activity = activity;
    }
}
