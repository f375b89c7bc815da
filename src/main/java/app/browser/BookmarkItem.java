/*
 * Plain data record for one bookmark: title, url, nesting level, position index and folder.
 */
package app.browser;

import app.ui.ShortcutRecord;

public class BookmarkItem {
	public String title;
    public String url = null;
    public int level = 1;
    public int index = 0;
    public ShortcutRecord folder = null;
}
