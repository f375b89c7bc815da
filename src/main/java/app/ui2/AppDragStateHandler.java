/*
 * Drag listener for launcher entities that tints a target view while an item hovers over it and,
 * on drop, flips the item's enabled state. Apps are refreshed through ActionState, and contacts
 * are saved on a background thread through ContactSyncRunnable. Both show a long toast naming the
 * item. All callbacks read the activity from HomeScreenManager.activity, so it must be set before
 * a drag starts.
 */
package app.ui2;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.browser.LauncherEntity;
import app.browser.EntityDragListener;
import app.browser.HomeScreenManager;
import app.browser.ActionState;
import app.contact.ContactManager;
import app.util2.Analytics;

import com.mirolix.entrypoint.DelaAppDragLayer;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.List;

import app.types.EntityTypes;

public class AppDragStateHandler extends EntityDragListener {
	public AppDragStateHandler(DelaAppDragLayer dragLayer, DragController dragController) {
		super(dragController);
	}

	@Override
    public void onDragEntered(DragTarget target, View targetView) {
		@SuppressWarnings("deprecation")
		int selectionColor;
		Activity activity = HomeScreenManager.activity;

		// Below Android M only Resources.getColor without a theme is available; from M on,
		// ContextCompat resolves the same color resource.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Resources res = activity.getResources();
			selectionColor = res.getColor(R.color.delamain_app_drag_selected_light);
		} else {
			selectionColor = ContextCompat.getColor(activity, R.color.delamain_app_drag_selected_light);
		}
		targetView.setBackgroundColor(selectionColor);

	}

	@Override
	public void onDragEnded(@SuppressWarnings("unused") DragTarget target, View targetView) {
		@SuppressWarnings("deprecation")
		int dragColor;
		Activity activity = HomeScreenManager.activity;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Resources res = activity.getResources();
			dragColor = res.getColor(R.color.delamain_app_drag_active);
		} else {
			dragColor = ContextCompat.getColor(activity, R.color.delamain_app_drag_active);
		}
		// The target is reset to the active-drag color rather than to no background.
		targetView.setBackgroundColor(dragColor);
	}


	@Override
	public void onDropped(DragTarget target, View targetView) {
		final DelaMain activity = HomeScreenManager.activity;
		boolean showMessage = false;
		LauncherEntity view = target.item;
        // Logs "2" when the raw type is 2 and "5" for every other type; the value is taken before
        // the state is toggled.
        Analytics.logEvent("app_drag_final_pos", "app_drag_entity_pos", view.type == 2 ? "2" : "5");
		// Toggles the item so that an enabled item becomes inactive and an inactive one enabled;
		// the messages below read the new state.
		view.setActive(!view.isEnabled());
		String message = "";
		final ArrayList<LauncherEntity> items = new ArrayList<>();
		items.add(view);
        String name;
        // 1 is an app, 2 is a contact
        switch (EntityTypes.ordinal(view.type)) {
			case 1:
				activity.getAllAppsPage();
				ActionState.refreshAsync(activity, items);
				// The toast text depends on the state after the toggle, e.g. an app that was
				// disabled is now enabled and gets the added-to-favorites string.
				if (view.isEnabled()) {
					String added_to_fav_format = activity.getResources().getString(R.string.delamain_gf_app_added_to_favorites_str);
					message = String.format(added_to_fav_format, view.label);
				} else {
					String removed_from_fav_format = activity.getResources().getString(R.string.delamain_gf_app_removed_from_favorites_str);
					message = String.format(removed_from_fav_format, view.label);
				}
				showMessage = true;
				break;

			case 2:
				// Sync the changed contact on a separate thread
                name = view.label;
				// Get the contact manager object so we can save to the database
				ContactManager contactManager = ContactManager.getInstance(activity);
				if(view.isEnabled()) {
					String added_to_fav_format = activity.getResources().getString(R.string.delamain_gf_contact_added_to_favorites_str);
					message = String.format(added_to_fav_format, name);
				} else {
					String removed_from_fav_format = activity.getResources().getString(R.string.delamain_gf_contact_removed_from_favorites_str);
					message = String.format(removed_from_fav_format, name);
				}
				// The sync runs off the UI thread on a one-element list; if the thread fails to
				// start, only error code 21 is logged and the toast is still shown.
				Thread contactSyncThread = new Thread(new ContactSyncRunnable(activity, contactManager, items));
				try {
					contactSyncThread.start();
				} catch (Exception ex) {
					Analytics.logIntEvent("mirolix_fatal_error", "error_code", 21);
				}
				showMessage = true;
				break;

		}
		// Types other than the two handled cases leave showMessage false, so their toggle happens
		// without a toast.
		if(showMessage) {
			Toast.makeText(activity,
					message,
					Toast.LENGTH_LONG).show();
		}
		// The selection flag is cleared for every dropped item, whatever its type.
		view.selected = false;
	}
}
