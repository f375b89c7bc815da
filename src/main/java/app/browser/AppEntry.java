/*
 * Holds the data for one app or folder item: title, subtitle, icon as a bitmap or raw bytes, type,
 * id, kind, rank and UI flags. Titles and subtitles are trimmed in the main constructor and in the
 * setters.
 */
package app.browser;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import app.types.EntityTypes;

public class AppEntry {

    public String title;
    public String subtitle;
    public BitmapDrawable icon;
    public final int type;
    public final long id;
    public final int kind;
    // used by callers to set their own marker to the specific instance. This is not considered in any equality checks
    public String tag;
    public boolean pinned;
    public int rank;
    public boolean hidden;
    public byte[] iconBytes;
    public boolean selected;
    public boolean checked;

    /**
     * A null or empty title gives just ":" plus the type name. For example, " Mail " becomes
     * "mail:" followed by EntityTypes.nameOf(type).
     */
    public static String makeKey(String title, int type) {
        String name = TextUtils.isEmpty(title)? "" :title.toLowerCase().trim();
        return name + ":" + EntityTypes.nameOf(type);
    }

    /**
     * Compares exact, case-sensitive titles plus type; id, kind and tag are ignored. Returns false
     * when either title is empty or item is null.
     */
    public boolean isSameApp(AppEntry item) {
        boolean result = false;
        if(!TextUtils.isEmpty(title) && item != null && !TextUtils.isEmpty(item.title)) {
            result = (title.equals(item.title) && this.type == item.type);
        }
        return result;
    }

    public boolean hasIcon() {
        return iconBytes != null;
    }

    public boolean isFolder() {
        return kind == 6;
    }

    /**
     * Returns the hidden flag, except that any kind-6 entry always returns true.
     */
    public boolean isAlwaysVisible() {
        boolean pseudoHidden = hidden;
        if(kind == 6)
            pseudoHidden = true;
        return pseudoHidden;
    }

    public void setTitle(String title) {
        this.title = title != null ? title.trim() : title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle != null ? subtitle.trim() : subtitle;
    }

    public AppEntry(String title, int type, String subtitle, long id, int kind, int rank) {
        this.title = title != null ? title.trim() : title;
        this.subtitle = subtitle != null ? subtitle.trim() : subtitle;
        this.type = type;
        this.kind = kind;
        this.id = id;
        this.rank= rank;
        this.pinned = false;
        this.hidden = false;
        this.tag = null;
        this.selected = false;
        this.checked = false;
        this.iconBytes = null;
    }

    /**
     * An empty source title becomes null. pinned, tag and selected are reset; hidden and checked
     * are not copied and keep their default false. icon and iconBytes share the source's
     * references.
     */
    public AppEntry(AppEntry src) {
        if(!TextUtils.isEmpty(src.title))
            this.title = src.title;
        else
            this.title = null;
        this.type = src.type;
        this.id = src.id;
        this.kind = src.kind;
        this.subtitle = src.subtitle;
        this.icon = src.icon;
        this.rank = src.rank;
        this.iconBytes = src.iconBytes;
        this.pinned = false;
        this.tag = null;
        this.selected = false;
    }
}
