/*
 * Keeps the clock settings activity's date format index in step with the spinner selection and
 * redraws the preview with the current clock-enabled state.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.mirolix.entrypoint.DelaSettingsHomeScreenClockActivity;

import app.db.DelaConstants;

public class ClockSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
    public final DelaSettingsHomeScreenClockActivity activity;

    public ClockSpinnerSelectedListener(DelaSettingsHomeScreenClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position past the end of DelaConstants.dateFormats resets the index to 0. That path
        // neither refreshes the preview nor enables save.
        if (position < DelaConstants.dateFormats.length) {
            // Save is enabled only when the choice differs from the stored index, so selecting the
            // current format again leaves the button as it was.
            if (activity.dateFormatIndex != position) {
                activity.saveButton.setEnabled(true);
            }

            activity.dateFormatIndex = position;
            activity.refreshPreview(activity.clockEnabled);
        } else {
            activity.dateFormatIndex = 0;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no selection, the first format is used and the preview is redrawn.
        activity.dateFormatIndex = 0;
        activity.refreshPreview(activity.clockEnabled);
    }
}
