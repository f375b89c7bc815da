/*
 * Lists devices as rows with a name, stripped of its phone suffix by DeviceInfoUtils, and a
 * checkbox reflecting the device's selected flag. The adapter starts with an empty devices list.
 * Rows appear once that public field is filled or replaced and the adapter is notified.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.launcher.R;

import java.util.ArrayList;

import app.raldevan.actions.DeviceInfoUtils;
import app.raldevan.actions.DocEntry;

public class WifiDeviceAdapter extends BaseAdapter {
	
    public final Context context;
    public final RaldeVan share;
	/** List of devices. */
	public ArrayList<DocEntry> devices;
	
	public WifiDeviceAdapter(final Context context, final ArrayList<DocEntry> devices, final RaldeVan share) {
		this.devices = null;
		this.context = context;
		this.share = share;  
		this.devices = new ArrayList<DocEntry>();
	}
	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return this.devices.size();
	}
	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int index) {
		return (this.devices != null && (index < this.devices.size())) ? this.devices.get(index) : null;
	}
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}
	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		WifiDeviceViewHolder holder = null;
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.item_raldevan_wifi_device, parent, false);
			holder = new WifiDeviceViewHolder(convertView, index);
			convertView.setTag(holder);
			// The listener is attached once per inflated view and reads the position from the
			// holder at tap time, so reuse only needs to update holder.position.
			holder.container.setOnClickListener(new WifiDeviceClickListener(this, holder));
		} else {
			holder = (WifiDeviceViewHolder) convertView.getTag();
			// Keeps the shared listener pointing at the row now bound to this view.
			holder.position = index;
		}
		// Positions past the list leave whatever the view showed before.
		if (index < devices.size()) {
			final DocEntry device = devices.get(index);
			final String deviceName = device.title;
			final boolean isSelected = device.selected;
			holder.name.setText(DeviceInfoUtils.stripPhoneSuffix(deviceName));
			// The box is unchecked by default and switched to the checked one when the device is
			// selected.
			int icon = R.drawable.ic_dela_checkbox_square_presearch_color;
			if (isSelected) {
				icon = R.drawable.ic_dela_checkbox_square_checked_header_color;
				holder.checkbox.setImageResource(icon);
			} else {
				holder.checkbox.setImageResource(icon);
			}
		}
		return convertView;
	}

	/**
	 * Holder stored in the row's tag; position is its only mutable field and is updated on each
	 * bind.
	 */
	public static class WifiDeviceViewHolder {
		public final RelativeLayout container;
        public final TextView name;
        public final ImageView checkbox;

        /**  position of the bound item. */
		public int position;
        
		public WifiDeviceViewHolder(View view, final int position) {
			container  =  view.findViewById(R.id.item_raldevan_wifi_device);
	        name = view.findViewById(R.id.raldevan_wifi_item_device_name);
	        checkbox  =  view.findViewById(R.id.raldevan_wifi_item_device_selected);
	        this.position = position;
		}
	}
}
