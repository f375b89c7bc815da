/*
 * Backs the browser home page's favorites grid, a fixed eight cells drawn from a FavoriteEntry
 * array. Constructing the adapter starts FaviconLoadTask on TaskExecutor's executor, which fills
 * in missing icons on the shared entries and posts a grid refresh. getView binds each cell's URL
 * and icon and attaches new click and long-click listeners. Both listeners can reach setFavorite,
 * which writes an entry into the array and opens new-bookmark editing on the home page.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.mirolix.entrypoint.DelaBrowser;
import com.mirolix.launcher.R;

import app.browser.FavoriteStore;
import app.browser.HomeUtils;
import app.browser.HttpImageLoader;
import app.ui2.FavoritesGridRefreshRunnable;
import app.ui2.BrowserHomePage;
import app.ui2.FavoriteEntry;
import app.util2.DateUtils;
import app.util2.TaskExecutor;

public class FavoritesAdapter extends BaseAdapter {

	/**
	 * Downloads missing favicons for the favorites.
	 */
	public static class FaviconLoadTask extends AsyncTask<Void, Void, Void> {
		public final FavoriteEntry[] favorites;
		public final DelaBrowser browser;
		/**
		 * When true, each newly downloaded icon is also saved through FavoriteStore; the adapter
		 * constructor passes false, so those icons live only in memory.
		 */
		public final boolean fetchIcons;

		public FaviconLoadTask(FavoriteEntry[] fav, final DelaBrowser activity, final boolean fetchIcons) {
			this.favorites = fav;
			this.browser = activity;
			this.fetchIcons = fetchIcons;
		}

		@Override
		public Void doInBackground(Void... params) {
			boolean updateUI = false;
			for (int index = 0; index < favorites.length; index++) {
				final FavoriteEntry favorite = favorites[index];
				// Entries that already have an icon, or that have an empty URL, are skipped, so
				// running the task again only fetches what is still missing.
				if (favorite != null && browser != null && favorite.icon == null) {
					if (!TextUtils.isEmpty(favorite.url)) {
						Bitmap bitmap = null;
						String defaultImageUrl = "https://www.google.com/s2/favicons?domain=" + favorite.url;
						try {
							bitmap = HttpImageLoader.downloadBitmap(defaultImageUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bitmap != null) {
							favorite.icon = new BitmapDrawable(browser.getResources(), bitmap);
							updateUI = true;
							if (fetchIcons) {
								FavoriteStore.saveFavorite(browser, favorites[index]);
							}
						}
					}
				}
			}
			// This runs off the UI thread, so the refresh is posted through runOnUiThread, and
			// only when at least one icon arrived.
			if (updateUI && browser != null) {
				final BrowserHomePage homeState = browser.homeState;
				if (homeState != null) {
					homeState.browser.runOnUiThread(new FavoritesGridRefreshRunnable(homeState));
				}
			}
			return null;
		}
	}

	public static class FavoriteViewHolder {
		public final RelativeLayout container;
		public final TextView title;
		public final ImageView icon;
		/**  position of the bound item. */
		public int position;
		
		public FavoriteViewHolder(final View view) {
			icon  = view.findViewById(R.id.dela_browser_favorites_entity_image);
			title = view.findViewById(R.id.dela_browser_favorites_entity_url);
			container = view.findViewById(R.id.dela_browser_favorites_item_layout_cntr);
			
			final ImageView outline = view.findViewById(R.id.dela_browser_favorites_entity_outline);
			position = 0;
		}
	}

	/**
	 * A null entry becomes a new FavoriteEntry with an empty URL, stamped with the current time.
	 * Positions at or past the array length change nothing, so such a slot never enters edit mode.
	 */
	public static void setFavorite(final FavoritesAdapter adapter, FavoriteEntry fav, final int position) {
		final DelaBrowser browser = adapter.browser;
		if (browser != null) {
			final BrowserHomePage homeState = browser.homeState;
			if (fav == null) {
				long time = DateUtils.getCurrentTime();
				fav = new FavoriteEntry(position, "", null, time, true);
			}
			if (position < adapter.favorites.length) {
				adapter.favorites[position] = fav;
				fav.position = position;
				homeState.editIndex = position;
				homeState.setNewBookmarkMode(true);
			}
		}
	}

	public final Context context;
	public final DelaBrowser browser;
	public final LayoutInflater inflater;
	public final FavoriteEntry[] favorites;
	public final Drawable defaultIcon;
	
	public FavoritesAdapter(final Context context, final DelaBrowser activity, final FavoriteEntry[] fav) {
		this.context = context;
		this.browser = activity;
		this.inflater = LayoutInflater.from(this.context);
		this.favorites = fav;
		Drawable drawable = ResourcesCompat.getDrawable(this.context.getResources(),
				R.drawable.dela_web_icon, null);
		this.defaultIcon = drawable;
		FaviconLoadTask task = new FaviconLoadTask(fav, this.browser, false);
		task.executeOnExecutor(TaskExecutor.getExecutor());
	}
	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Always eight, whatever the array length; getItem and getView treat positions past the
		// array's end as empty cells.
		return 8;
	}
	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return (this.favorites != null && position < this.favorites.length)
			? this.favorites[position] : null;
	}
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FavoriteViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.item_dela_browser_favorites, parent, false);
			holder = new FavoriteViewHolder(convertView);
			convertView.setTag(holder);
			holder.position = position;
		} else {
			// A recycled view reuses its holder and only updates the stored position; a view
			// without a tag gets a new holder.
			holder = (FavoriteViewHolder) convertView.getTag();
			if (holder != null) {
				if (position != holder.position) {
					holder.position = position;
				}
			} else {
				holder = new FavoriteViewHolder(convertView);
				convertView.setTag(holder);
				holder.position = position;
			}
		}
		
		final TextView title = holder.title;
		final ImageView icon = holder.icon;

		final RelativeLayout container = holder.container;
		
		Drawable iconDrawable = this.defaultIcon;
		FavoriteEntry fav = (position < this.favorites.length) ? this.favorites[position] : null;
		if (fav != null) {
			// A non-empty display URL is drawn underlined in the URL color, and an empty one
			// without underline in the search box color. The underline is cleared explicitly
			// because recycled views keep their paint flags.
			final String validUrl = HomeUtils.toDisplayUrl(fav.url, true);
			title.setText(validUrl);
			if (!TextUtils.isEmpty(validUrl)) {
				title.setTypeface(null, Typeface.NORMAL);
				title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				title.setTextColor(this.context.getResources().getColor(R.color.dela_browser_url_color));
			} else {
				title.setPaintFlags(title.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
				title.setTextColor(this.context.getResources().getColor(R.color.dela_search_box_text_color));
				title.setTypeface(null, Typeface.NORMAL);
			}
			iconDrawable = fav.icon;
			// Entries still waiting for FaviconLoadTask show the default icon.
			if (iconDrawable == null) {
				iconDrawable = this.defaultIcon;
			}
		} else {
			// An empty cell clears the title but keeps the default icon set above.
			title.setText(null);
		}
		icon.setImageDrawable(iconDrawable);
		// Listeners are created on every bind, so they hold this cell's current entry and
		// position, not those of the row the view showed before.
		final View.OnClickListener clickListener = new BrowserFavoriteClickListener(this, fav, position);
		container.setOnLongClickListener(new FavoriteLongClickListener(this, fav, position));
		container.setOnClickListener(clickListener);
		return convertView;
	}
}
