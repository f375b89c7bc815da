/*
 * Flips the unsaved clock-enabled flag, applies the new visibility and enables save. The format
 * option lists are filled only the first time they are needed.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsHomeScreenClockActivity;


public class ClockToggleClickListener implements View.OnClickListener {
    public final DelaSettingsHomeScreenClockActivity activity;

    public ClockToggleClickListener(DelaSettingsHomeScreenClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        // The new state is the opposite of what is shown now (clockEnabled, not yet saved).
        boolean isClockVisible = !activity.clockEnabled;
        // applyClockVisibility runs before clockEnabled is updated, so during that call the field
        // still holds the old state.
        activity.applyClockVisibility(isClockVisible);
        activity.clockEnabled = isClockVisible;
        activity.saveButton.setEnabled(true);
        // The options are built only when enabling, and only if either list is still null, so
        // repeated toggles do not rebuild them.
        if (activity.clockEnabled && (activity.timeFormatOptions == null || activity.dateFormatOptions == null)) {
            activity.populateFormatOptions();
        }
    }
}
