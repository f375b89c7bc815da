/*
 * Handles a tap on one favorites grid cell: an entry with a non-empty URL is opened through the
 * browser's submitQuery, while a null entry or an empty URL goes to FavoritesAdapter.setFavorite,
 * which puts the home page into new-bookmark mode for that slot.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;

import app.ui2.FavoriteEntry;

public class BrowserFavoriteClickListener implements View.OnClickListener {
	
	public final FavoritesAdapter adapter;
	public final FavoriteEntry favorite;
	public final int position;
	
	public BrowserFavoriteClickListener(final FavoritesAdapter adapter, final FavoriteEntry fav,
			final int position) {
		this.adapter = adapter;
		this.favorite = fav;
		this.position = position;
	}
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		boolean openBookmark = false;
		if (this.favorite != null && !TextUtils.isEmpty(this.favorite.url)) {
			openBookmark = true;
		}
		if (openBookmark) {
			this.adapter.browser.submitQuery(this.favorite.url, true, false, true, 0, false, true);
		} else {
			FavoritesAdapter.setFavorite(this.adapter, this.favorite, this.position);
		}
	}
}
