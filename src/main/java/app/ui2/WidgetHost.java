/*
 * App widget host for the main activity. When the framework creates a widget view, the host finds
 * the loaded widget item whose id matches, keeps it as the current slot and gives it a new
 * WidgetHostView as its preview. With no picker or no match it returns null. Provider changes
 * redraw that preview, and stopping listening also clears the host's views.
 */
package app.ui2;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.TransactionTooLargeException;

import app.browser.HomeScreenManager;
import com.mirolix.entrypoint.DelaMain;

import java.util.ArrayList;

public class WidgetHost extends AppWidgetHost {

	public AppHostItem widgetSlot;

	@Override
	public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidse) {
		AppWidgetHostView hostView = null;

		// Reset on each call, so a failed lookup never leaves the previous slot in place.
		widgetSlot = null;
		WidgetPicker widgetPicker = HomeScreenManager.activity.getWidgetPicker();
		if (widgetPicker != null) {
			widgetPicker.adapter.getClass();
			ArrayList<AppHostItem> widgetData = HomeScreenManager.activity.loadWidgets();

			for (int i = 0; i < widgetData.size(); i++) {
				AppHostItem item = widgetData.get(i);
				if (item.appWidgetId == appWidgetId) {
					widgetSlot = item;
					break;
				}
			}

		}
		if (widgetSlot != null) {
			hostView = new WidgetHostView(context);
			widgetSlot.preview = (WidgetHostView) hostView;
		}

		return hostView;
	}

	@Override
	public void onProvidersChanged() {
		if (HomeScreenManager.activity != null && widgetSlot != null && widgetSlot.preview != null) {
			widgetSlot.preview.invalidate();

		}
	}

	@Override
	public void startListening() {
		// Exceptions from starting to listen are caught and do not reach the caller.
		try {
			super.startListening();
		}
		catch (Exception e) {
			if (!(e.getCause() instanceof TransactionTooLargeException)
					&& !(e.getCause() instanceof NullPointerException)) {
			}
		}
	}

	public WidgetHost(DelaMain context, int hostId) {
		super(context, hostId);
	}

	@Override
	public void stopListening() {
		super.stopListening();
		clearViews();
	}

}
