/*
 * Toggles the device row at the holder's current position as a single selection. Selecting an
 * unselected device first clears every device's flag, while tapping the selected one just
 * deselects it. The share screen's OK button is enabled exactly when a device ends up selected,
 * and the list is redrawn.
 */
package app.ui;

import android.view.View;

public class WifiDeviceClickListener implements View.OnClickListener {
	
	public final WifiDeviceAdapter adapter;
	public final WifiDeviceAdapter.WifiDeviceViewHolder holder;
	
	public WifiDeviceClickListener(final WifiDeviceAdapter adapter, final WifiDeviceAdapter.WifiDeviceViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		final WifiDeviceAdapter adapter = this.adapter;
		final int position = this.holder.position;
		if (position < adapter.devices.size()) {
			boolean isSelected = adapter.devices.get(position).selected;
			if (!isSelected) {
				for (int index = 0; index < adapter.devices.size(); index++) {
					adapter.devices.get(index).selected = false;
				}
			} else {
				// do nothing.
			}
			isSelected = !isSelected;
			adapter.devices.get(position).selected = isSelected;
			this.adapter.share.wifiOkButton.setEnabled(isSelected);
			adapter.notifyDataSetChanged();
		}
	}
}
