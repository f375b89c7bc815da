package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.mirolix.entrypoint.DelaSettingsIconThemeActivity;

public class IconThemeSpinnerListener implements AdapterView.OnItemSelectedListener {
	public final DelaSettingsIconThemeActivity activity;
	/**
	 *
	 * @param activity The Icon theme activity
	 */
	public IconThemeSpinnerListener(DelaSettingsIconThemeActivity activity) {
		this.activity = activity;
	}
	/**
	 * Callback method to be invoked when an item in the spinner view has been selected.
	 * Shows the preview for the selected position and enables the save button
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reselecting the current theme does nothing and leaves the save button unchanged.
		if(position != activity.selectedPosition) {
			// Positions past the end of themeLabels are ignored, so no preview index can go out of
			// range.
			if(position < activity.themeLabels.length) {
				activity.showPreviewGrid(position);
				activity.saveButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
