package app.ui2;

import android.graphics.drawable.BitmapDrawable;

// One slot of the browser home page's favourites row (table ABFavorites)
public class FavoriteEntry {

    /**
     * Fields are public and mutable, and nothing here checks position against the row size or url
     * for null.
     */
    public int position;
    public String url;
    public BitmapDrawable icon;
    public long created;
    // false for slots filled from the most visited URLs rather than saved by the user
    public boolean userAdded;

    public FavoriteEntry(int position, String url, BitmapDrawable icon, long created, boolean userAdded) {
        this.position = position;
        this.url = url;
        this.icon = icon;
        this.created = created;
        this.userAdded = userAdded;
    }
}
