/*
 * Toggles the apply-to-all-screens option in the icon-size settings and swaps its checkbox image
 * to match. Turning it on copies the selected screen's size to all three screens, shows a toast
 * and enables save. Turning it off changes no sizes and leaves save as it was.
 */
package app.ui2;

import android.view.View;
import android.widget.Toast;

import com.mirolix.entrypoint.DelaSettingsSetIconSizeActivity;
import com.mirolix.launcher.R;

import app.data.ColumnValues;

public class IconSizeToggleClickListener implements View.OnClickListener {
    public final DelaSettingsSetIconSizeActivity activity;

    public IconSizeToggleClickListener(DelaSettingsSetIconSizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        activity.allSetChecked = !activity.allSetChecked;
        activity.setAllCheckbox.setImageResource(
                activity.allSetChecked ?
                        R.drawable.ic_dela_checkbox_square_checked_header_color :
                        R.drawable.ic_dela_checkbox_square_light_text_color);

        if (activity.allSetChecked) {
            int currentSelectedIconSize;
            // selectedScreen is mapped to a PageType, and any value other than AllApps or Contacts
            // uses the home size. For example, on the contacts screen with a contacts size of 3,
            // all three fields become 3.
            switch (ColumnValues.PageType.fromValue(activity.selectedScreen)) {
                case AllApps:
                    currentSelectedIconSize = activity.allAppsIconSize;
                    break;
                case Contacts:
                    currentSelectedIconSize = activity.contactsIconSize;
                    break;
                default:
                    currentSelectedIconSize = activity.homeIconSize;
            }

            activity.homeIconSize = currentSelectedIconSize;
            activity.allAppsIconSize = currentSelectedIconSize;
            activity.contactsIconSize = currentSelectedIconSize;

            String allScreenSizeSetStr = activity.getResources().getString(R.string.dela_settings_actions_all_screen_size_set);
            Toast.makeText(activity, allScreenSizeSetStr, Toast.LENGTH_LONG).show();

            activity.saveButton.setEnabled(true);
        }
    }
}
