/*
 * Applies the value of a tapped icon style row, computed as EntityTypes.typeOf(position + 1,
 * true), to the contacts, all-apps or home field chosen from the activity's currentScreen, with
 * home as the fallback for other page types. A value of 1 is ignored and changes nothing. Any
 * other value rebuilds the preview mode and grid and enables the save button.
 */
package app.ui;

import android.view.View;

import com.mirolix.entrypoint.DelaSettingsSetIconStyleActivity;

import app.data.ColumnValues;
import app.types.EntityTypes;

public class IconStyleClickListener implements View.OnClickListener {
	
	public final IconStyleAdapter adapter;
	public final int position;

	public IconStyleClickListener(final IconStyleAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}
	/**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
    	int iconSize = EntityTypes.typeOf(this.position + 1, true);
    		
    	final DelaSettingsSetIconStyleActivity activity = this.adapter.activity;
    	if (activity != null && iconSize != 1) {
    		switch (ColumnValues.PageType.fromValue(activity.currentScreen)) {
	    	    case Contacts: {
	    	    	activity.contactsIconSize = iconSize;
	    	        break;
	    	    }
	    	    case AllApps: {
	    	    	activity.allAppsIconSize = iconSize;
	    	        break;
	    	    }
	    	    default: {
	    	    	activity.homeIconSize = iconSize;
	    	    }
    		}
    		activity.updatePreviewMode();
    		activity.setupPreviewGrid();
    		activity.saveButton.setEnabled(true);
    	}
    }
}
