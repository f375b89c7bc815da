/*
 * A long press on any favorites cell, filled or empty, goes straight to
 * FavoritesAdapter.setFavorite for that slot; returning true consumes the press, so the click
 * listener does not also fire.
 */
package app.ui;

import android.view.View;

import app.ui2.FavoriteEntry;

public class FavoriteLongClickListener implements View.OnLongClickListener {
	
	public final FavoritesAdapter adapter;
	public final FavoriteEntry favorite;
	public final int position;
	
	public FavoriteLongClickListener(FavoritesAdapter adapter, FavoriteEntry favorite, final int position) {
		this.adapter = adapter;
		this.favorite = favorite;
		this.position = position;
	}
	/**
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		FavoritesAdapter.setFavorite(this.adapter, this.favorite, this.position);
		return true;
	}
	
}
