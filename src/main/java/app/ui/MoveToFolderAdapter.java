/*
 * Builds the folder list for a move-to-folder dialog. Folders from the given DayBucket list come
 * first, followed by each entry of the main activity's shared file index whose key is not a bucket
 * path, and the whole list is then sorted with NameComparator. Rows show a folder icon, a name and
 * a checkbox styled by the item's checked flag. Each tap goes to ItemCheckClickListener with the
 * row position and holder.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolix.raldevan.RaldeVan;
import com.mirolix.raldevan.RaldeVanDocList;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import app.browser.FileUtils;
import app.browser.HomeScreenManager;
import app.raldevan.actions.DayBucket;
import app.raldevan.actions.NameComparator;
import app.raldevan.actions.TransferFile;

public class MoveToFolderAdapter extends BaseAdapter {
	
	/**
	 * file is set only for rows taken from the DayBucket list; rows from the shared index have
	 * just a path and a display name.
	 */
	public static class FolderItem {
		public DayBucket file;
		public String displayName;
		public String path;
		public boolean checked;
	}
	
	public final ArrayList<FolderItem> items;
	
	public final Context context;
	public final RaldeVan share;
	public final RaldeVanDocList docList;
	
	public MoveToFolderAdapter(Context context, final ArrayList<DayBucket> files, final RaldeVan share,
			final RaldeVanDocList docList) {
		this.context = context;
		this.share = share;
		items = new ArrayList<FolderItem>();
		// Keys are the lowercased bucket paths; index keys are looked up as given, so only a
		// lowercase key matches.
		final HashMap<String, Boolean> existingPaths = new HashMap<String, Boolean>();
		
		this.docList = docList;
		// When the main activity is not available, only the given buckets are listed.
		final DelaMain delaMain = HomeScreenManager.activity;
		if (files != null) {
			for (int index = 0; index < files.size(); index++) {
				FolderItem folderItem = new FolderItem();
				folderItem.file = files.get(index);
				folderItem.path = files.get(index).path;
				folderItem.displayName = files.get(index).name;
				folderItem.checked = false;
				existingPaths.put(folderItem.path.toLowerCase(), true);
				items.add(index, folderItem);
			}
		}
		if (delaMain != null) {
			final ConcurrentSkipListMap<String, String> fileIndex = delaMain.sharedFileIndex;
			final int offset = items.size();
			// listIndex starts after the buckets, so index entries are appended in the map's key
			// order before the final sort.
			int listIndex = offset;
			for (final Map.Entry<String, String> entry : fileIndex.entrySet()) {
				if (!existingPaths.containsKey(entry.getKey())) {
			    	final FolderItem fileItem = new FolderItem();
					// The stored path is the map value for this key, and its display name comes
					// from FileUtils.getFileName.
					String path = fileIndex.get(entry.getKey());
					String displayName = FileUtils.getFileName(context, path);
					fileItem.file = null;
					fileItem.path = path;
					fileItem.displayName = displayName;
					fileItem.checked = false;
			    	items.add(listIndex, fileItem);
			        listIndex++;
			    }
			}
		}
		Collections.sort(items, new NameComparator());
	}

	/**
	 * Returns the first TransferFile of the bucket, or null when its file list or items are null
	 * or the items list is empty.
	 */
	public TransferFile findFirstEntry(final DayBucket dayEntry) {
		if ((dayEntry.fileList != null) && (dayEntry.fileList.items != null)
				&& dayEntry.fileList.items.size() > 0) {
			return dayEntry.fileList.items.get(0);
		}
		return null;
	}
	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(this.context);
		boolean hideItem = false;
		FolderViewHolder viewFolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_raldevan_folder_list, parent, false);
			viewFolder = new FolderViewHolder(convertView);
			convertView.setTag(viewFolder);
		} else {
			// A recycled view reuses the holder stored in its tag.
			viewFolder = (FolderViewHolder) convertView.getTag();
		}
		
		final FolderItem item = getItem(position);
		if (item == null) {
			hideItem = true;
		} else {
			final ImageView checkbox = viewFolder.checkbox;
			final ImageView icon = viewFolder.icon;
			
			final DayBucket dayEntry = item.file;
			
			if (dayEntry != null) {
				// Bucket rows take their label from getFileName on the bucket name, not from
				// displayName.
				final String folderDisplayName = FileUtils.getFileName(this.context, dayEntry.name);
				
				viewFolder.name.setText(folderDisplayName);
				TransferFile firstEntry = findFirstEntry(dayEntry);
				if (firstEntry != null) {
					icon.setImageResource(R.drawable.dela_generic_folder_icon_default_color);
				} else {
					icon.setImageResource(R.drawable.dela_generic_folder_icon_default_color);
		        }
				
			} else {
				// A shared-index row with an empty path is blanked.
				if (TextUtils.isEmpty(item.path)) {
					hideItem = true;
				} else {
					viewFolder.name.setText(item.displayName);
					icon.setImageResource(R.drawable.dela_generic_folder_icon_default_color);
		        }
			}
			if (!hideItem) {
				// Checked rows tint the icon with the header color; unchecked rows clear the tint,
				// which a recycled view may still carry.
				if (item.checked) {
					icon.setColorFilter(this.context.getResources().getColor(R.color.dela_browser_header_color));
					checkbox.setImageResource(R.drawable.ic_dela_checkbox_square_checked_header_color);
				} else {
					icon.clearColorFilter();
					checkbox.setImageResource(R.drawable.ic_dela_checkbox_square_presearch_color);
				}
			}
		}
	    // Blanking resets text, icon and checkbox, so a recycled view shows nothing from another
	    // row.
	    if (hideItem) {
	    	viewFolder.name.setText(null);
	    	viewFolder.icon.setImageDrawable(null);
	    	viewFolder.checkbox.setImageResource(R.drawable.ic_dela_checkbox_square_presearch_color);
	    }
		if (viewFolder != null) {
			// A new listener per bind captures the current position and this view's holder.
			viewFolder.container.setOnClickListener(new ItemCheckClickListener(this, position, viewFolder));
		}
		return convertView;
	}
	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public FolderItem getItem(final int position) {
		// Positions past the end give null, which getView renders as a blank row.
		return (position < getCount()) ? this.items.get(position) : null;
	}
	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return (this.items != null) ? this.items.size() : 0;
	}
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class FolderViewHolder {

		public final RelativeLayout container;
		public final ImageView icon;
        public final TextView name;
        public final ImageView checkbox;
		
		public FolderViewHolder(View view) {
			container  = view.findViewById(R.id.raldevan_move_to_folder_list_item_container);
			icon = view.findViewById(R.id.raldevan_move_to_folder_list_folder_image);
	        name = view.findViewById(R.id.raldevan_move_to_folder_list_folder_name);
	        checkbox = view.findViewById(R.id.raldevan_move_to_folder_list_folder_checkbox);
		}
	}
}
