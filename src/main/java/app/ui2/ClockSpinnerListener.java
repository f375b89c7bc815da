/*
 * Handles the clock format spinner by writing the chosen index into the settings activity,
 * enabling save when the choice changes, and redrawing the preview.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import app.db.DelaConstants;
import com.mirolix.entrypoint.DelaSettingsHomeScreenClockActivity;

public class ClockSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final DelaSettingsHomeScreenClockActivity activity;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
        // Only indexes inside timeFormats are applied; an index past the end resets to 0 without
        // enabling save or redrawing the preview.
        if (index < DelaConstants.timeFormats.length) {
            // Reselecting the current format leaves the save button unchanged.
            if (this.activity.timeFormatIndex != index) {
                this.activity.saveButton.setEnabled(true);
            }
            this.activity.timeFormatIndex = index;
            this.activity.refreshPreview(this.activity.clockEnabled);
            return;
        }
        this.activity.timeFormatIndex = 0;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // With nothing selected the first format is used and the preview redrawn.
        this.activity.timeFormatIndex = 0;
        this.activity.refreshPreview(this.activity.clockEnabled);
    }

    public ClockSpinnerListener(DelaSettingsHomeScreenClockActivity act) {
        this.activity = act;
    }
}
