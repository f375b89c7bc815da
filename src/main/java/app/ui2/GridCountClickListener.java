/*
 * Click handler for the grid-count settings screen. Each click raises the count of the selected
 * page type by one, up to 15, and copies it to the other two counts when allSetChecked is set. It
 * then updates the label and buttons and asks the activity to redraw its grid.
 */
package app.ui2;

import android.view.View;
import android.widget.TextView;

import com.mirolix.entrypoint.DelaSettingsSetGridCountActivity;

import app.data.ColumnValues;

public class GridCountClickListener implements View.OnClickListener {

    public final DelaSettingsSetGridCountActivity activity;

    public GridCountClickListener(DelaSettingsSetGridCountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Stays 0 when the count is already 15, and a zero value empties the label below.
        int newValue = 0;
        boolean isMax = false;
        int requested = ColumnValues.PageType.fromValue(activity.selectedScreen).ordinal();
        switch (requested) {
            case 2: {
                newValue = activity.allAppsCount;
                if (newValue < 15) {
                    newValue++;
                    activity.allAppsCount = newValue;
                } else {
                    newValue = 0;
                }
                // Checked after the increment, so a click from 14 to 15 disables the increase
                // button on that same click.
                isMax = activity.allAppsCount >= 15;
                if (activity.allSetChecked) {
                    activity.homeCount = activity.allAppsCount;
                    activity.contactsCount = activity.allAppsCount;
                }
                break;
            }
            // The Home page (1) and any other page type adjust homeCount.
            default: {
                newValue = activity.homeCount;
                if (newValue < 15) {
                    newValue++;
                    activity.homeCount = newValue;
                } else {
                    newValue = 0;
                }
                isMax = activity.homeCount >= 15;
                if (activity.allSetChecked) {
                    activity.allAppsCount = activity.homeCount;
                    activity.contactsCount = activity.homeCount;
                }
                break;
            }
            case 0: {
                newValue = activity.contactsCount;
                if (newValue < 15) {
                    newValue++;
                    activity.contactsCount = newValue;
                } else {
                    newValue = 0;
                }
                isMax = activity.contactsCount >= 15;
                if (activity.allSetChecked) {
                    activity.allAppsCount = activity.contactsCount;
                    activity.homeCount = activity.contactsCount;
                }
                break;
            }
        }
        if (newValue > 0) {
            activity.curCountText.setText(String.valueOf(newValue));
        } else {
            activity.curCountText.setText("");
        }
        if (isMax) {
            activity.increaseButton.setEnabled(false);
        }
        // After any click, decreasing and saving are enabled again.
        activity.decreaseButton.setEnabled(true);
        activity.saveButton.setEnabled(true);
        activity.updateGrid();
    }
}
