/*
 * Widget view that removes font padding from each TextView in its tree after every widget update
 * and after each child is drawn. It blocks focus for its descendants and uses a generic popup
 * layout as its error view. Update failures are caught and printed rather than thrown.
 */
package app.ui2;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mirolix.launcher.R;

public class WidgetHostView extends AppWidgetHostView {

	public final Context context;

	@Override
	public View getErrorView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because attachToRoot is false, only this view's layout params are applied, and the
		// caller attaches the returned view.
		return inflater.inflate(R.layout.dela_generic_popup_window, this, false);
	}

	// child views of the widget never take focus
	@Override
	public int getDescendantFocusability() {
		return FOCUS_BLOCK_DESCENDANTS;
	}

	public WidgetHostView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void updateAppWidget(RemoteViews remoteViews) {
		try {
			super.updateAppWidget(remoteViews);
			disableFontPadding(this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateAppWidgetOptions(Bundle options) {
		super.updateAppWidgetOptions(options);
	}

	@Override
	public void updateAppWidgetSize(Bundle newOptions, int minWidth, int minHeight, int maxWidth, int maxHeight) {
		super.updateAppWidgetSize(newOptions, minWidth, minHeight, maxWidth, maxHeight);
	}

	/**
	 * Recurses into nested groups and clears font padding on leaf TextViews, including subclasses
	 * such as Button; a null group returns at once.
	 */
	public final void disableFontPadding(ViewGroup view) {
		if (view == null) {
			return;
		}

		for (int i = 0, count = view.getChildCount(); i < count; i++) {
			View child = view.getChildAt(i);
			if (child instanceof ViewGroup) {
				disableFontPadding((ViewGroup) child);
			}
			else if (child instanceof TextView) {
				TextView textView = (TextView) child;
				textView.setIncludeFontPadding(false);
			}
		}
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);

		// Runs after every child draw, so views added since the last update also lose their font
		// padding.
		disableFontPadding(this);

		return more;
	}

}
