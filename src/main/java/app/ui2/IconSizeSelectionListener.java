/*
 * Spinner selection handler for the icon-size settings screen. It stores the chosen position as
 * the selected screen, then recomputes the icon size and refreshes the preview. That order means
 * both of those calls see the new selection.
 */
package app.ui2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.mirolix.entrypoint.DelaSettingsSetIconSizeActivity;

public class IconSizeSelectionListener implements OnItemSelectedListener
{
  public final DelaSettingsSetIconSizeActivity activity;

  public IconSizeSelectionListener(DelaSettingsSetIconSizeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    activity.selectedScreen = position;
    activity.updateIconSize();
    activity.updatePreview();
  }

  /**
   * Clearing the selection keeps the last chosen screen.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {

  }
}
