/*
 * Applies the size of a tapped row in the icon size picker. The row position maps through
 * EntityTypes.valueForIndex(position + 1), matching the value the adapter stores for that row. The
 * value is written to the contacts, all-apps or home field picked from the activity's
 * selectedScreen, with home as the fallback for every other page type. The activity then updates
 * sizes and preview and enables saving.
 */
package app.ui;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetIconSizeActivity;

import app.data.ColumnValues;
import app.types.EntityTypes;

public class IconSizeClickListener implements View.OnClickListener {
	
	public final IconSizeAdapter adapter;
	public final int position;

	public IconSizeClickListener(final IconSizeAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}
    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
    	final int size = EntityTypes.valueForIndex(this.position + 1);
    	
    	final DelaSettingsSetIconSizeActivity activity = this.adapter.activity;
    	if (activity != null) {
    		switch (ColumnValues.PageType.fromValue(activity.selectedScreen)) {
	    	    case Contacts: {
	    	    	activity.contactsIconSize = size;
	    	        break;
	    	    }
	    	    case AllApps: {
	    	    	activity.allAppsIconSize = size;
	    	        break;
	    	    }
	    	    default: {
	    	    	activity.homeIconSize = size;
	    	    }
    		}
    		activity.updateIconSize();
    		activity.updatePreview();
    		activity.saveButton.setEnabled(true);
    	}
    }
}
