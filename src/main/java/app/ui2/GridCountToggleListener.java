/*
 * Toggles the grid-count screen's apply-to-all flag and swaps the checkbox icon to match. Turning
 * it on copies the current count into the home, all-apps and contacts counts, so a current count
 * of 4 sets all three to 4. It then shows a toast with that number and enables saving. Turning it
 * off changes only the flag and icon and leaves the three counts as they were.
 */
package app.ui2;

import android.view.View;
import android.widget.Toast;

import com.mirolix.entrypoint.DelaSettingsSetGridCountActivity;
import com.mirolix.launcher.R;

public class GridCountToggleListener implements View.OnClickListener {
    public final DelaSettingsSetGridCountActivity activity;
    public GridCountToggleListener(DelaSettingsSetGridCountActivity passedActivity) {
        activity = passedActivity;
    }
    @Override
    public void onClick(View v) {
        activity.allSetChecked = !activity.allSetChecked;
        activity.setAllCheckbox.setImageResource(activity.allSetChecked ? R.drawable
                .ic_dela_checkbox_square_checked_header_color : R.drawable
                .ic_dela_checkbox_square_light_text_color);
        if (activity.allSetChecked) {
            int currCount = activity.getCurrentCount();
            activity.homeCount = currCount;
            activity.allAppsCount = currCount;
            activity.contactsCount = currCount;
            String msgStr = activity.getResources().getString(R.string
                    .dela_settings_actions_all_screen_count_set, currCount);
            Toast.makeText(activity, msgStr, Toast.LENGTH_LONG).show();

            activity.saveButton.setEnabled(true);
        }
    }
}
