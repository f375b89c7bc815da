/*
 * Toggles the settings activity's all-screens-same-style flag and swaps its checkbox icon to
 * match. When the flag turns on, the icon size of the screen being edited is copied to home,
 * all-apps and contacts, a toast confirms it and the save button is enabled. Turning it off
 * changes only the flag and the icon.
 */
package app.ui2;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import app.data.ColumnValues;
import com.mirolix.entrypoint.DelaSettingsSetIconStyleActivity;
import com.mirolix.launcher.R;

public class IconStyleToggleClickListener implements View.OnClickListener {
    public final DelaSettingsSetIconStyleActivity activity;

    public IconStyleToggleClickListener(DelaSettingsSetIconStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.allSameStyle = !activity.allSameStyle;
        int resId = R.drawable.ic_dela_checkbox_square_light_text_color;
        if(activity.allSameStyle) {
            resId = R.drawable.ic_dela_checkbox_square_checked_header_color;
        }
        activity.setAllCheckbox.setImageResource(resId);
        if(activity.allSameStyle) {
            int size;
            // Any page other than Contacts or AllApps, Home included, uses the home size. Example:
            // editing Contacts at size 48 sets all three sizes to 48.
            ColumnValues.PageType page = ColumnValues.PageType.fromValue(activity.currentScreen);
            switch (page) {
                case Contacts:
                    size = activity.contactsIconSize;
                    break;
                case AllApps:
                    size = activity.allAppsIconSize;
                    break;
                default:
                    size = activity.homeIconSize;
                    break;
            }
            activity.homeIconSize = size;
            activity.allAppsIconSize = size;
            activity.contactsIconSize = size;
            Resources resources = activity.getResources();
            String messageStr = resources.getString(R.string.dela_settings_actions_all_screen_style_set);
            Toast.makeText(this.activity, messageStr, Toast.LENGTH_LONG).show();
            activity.saveButton.setEnabled(true);
        }
    }
}
