/*
 * Handles the minus button on the grid-count settings screen. The selected screen's page-type
 * ordinal picks the count: 1 adjusts homeCount, 0 contactsCount and any other value allAppsCount.
 * A count is lowered only while it is above 4, so 4 is the floor, and the minus button is disabled
 * once the floor is reached. When allSetChecked is on, the other two counts are copied from the
 * new value. The text and buttons are then updated and the preview grid is redrawn.
 */
package app.ui2;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetGridCountActivity;
import app.data.ColumnValues;

public class GridCountDecrementListener implements View.OnClickListener {
    public final DelaSettingsSetGridCountActivity activity;
    public GridCountDecrementListener(DelaSettingsSetGridCountActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        boolean disableDecrement = false;
        // stays 0 when the count is already at the minimum, which clears the text
        int value = 0;
        int pageIndex = ColumnValues.PageType.fromValue(activity.selectedScreen).ordinal();
        switch (pageIndex) {
            case 1:
                int c = activity.homeCount;
                // Example: homeCount 5 drops to 4, the text shows 4 and minus is disabled; at 4
                // the count stays 4 and value stays 0.
                if (c>4) {
                    activity.homeCount --;
                    value = activity.homeCount;
                }
                c = activity.homeCount;
                disableDecrement = c<=4;
                if (activity.allSetChecked) {
                    activity.allAppsCount = c;
                    activity.contactsCount = c;
                }
                break;
            case 0:
                c = activity.contactsCount;
                if (c>4) {
                    activity.contactsCount --;
                    value = activity.contactsCount;
                }
                c = activity.contactsCount;
                disableDecrement = c<=4;
                if (activity.allSetChecked) {
                    activity.allAppsCount = c;
                    activity.homeCount = c;
                }
                break;
            default:
                c = activity.allAppsCount;
                if (c>4) {
                    activity.allAppsCount --;
                    value = activity.allAppsCount;
                }
                c = activity.allAppsCount;
                disableDecrement = c<=4;
                if (activity.allSetChecked) {
                    activity.contactsCount = c;
                    activity.homeCount = c;
                }
                break;
        }
        activity.curCountText.setText(value>0 ? ""+value:"");
        activity.decreaseButton.setEnabled(!disableDecrement);
        // After any decrement there is room to go up again, and the change can be saved.
        activity.increaseButton.setEnabled(true);
        activity.saveButton.setEnabled(true);
        activity.updateGrid();
    }


}
