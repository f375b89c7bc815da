/*
 * Spinner selection handler for the grid count screen: the chosen position becomes the selected
 * screen, then the count views and the grid are redrawn.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;

import com.mirolix.entrypoint.DelaSettingsSetGridCountActivity;

public class GridCountSelectListener implements AdapterView.OnItemSelectedListener {

	public final DelaSettingsSetGridCountActivity activity;

	public GridCountSelectListener(DelaSettingsSetGridCountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedScreen = position;
		activity.updateCountViews();
		activity.updateGrid();
	}

	/**
	 * An empty selection keeps the last chosen screen.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
