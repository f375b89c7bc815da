package app.ui;

import java.util.ArrayList;

import app.browser.BookmarkItem;

/**
 * One row of the SH table: a search-history entry, a visited URL or a bookmark (folder or
 * entry). Top-level rows have parentId 0; a folder keeps its children in memory.
 */
public class ShortcutRecord {

    /** SHId. */
    public int id;
    /** SHTitle. */
    public String title;
    /** SHLocalPath. */
    public String localPath;
    /** SHUrl: the URL or the searched text. */
    public String data;
    /** Record type (1 none .. 7 bookmark folder); stored as SHType = type - 1. */
    public int type;
    /** SHCollapsed: the folder is folded, its children are not listed. */
    public boolean collapsed;
    /** SHOLevel: 1 top level, 2 child. */
    public int source;
    /** SHOParent: id of the parent folder, 0 at top level. */
    public int parentId;
    /** SHPackage, SHActivity and SHUserProfile of an app record. */
    public String packageName;
    public String className;
    public long userId;
    /** The URL has at least two '.' or '/' separators. */
    public boolean hasUrlSeparators;
    public boolean hasChildren;
    public ArrayList<ShortcutRecord> children;
    public boolean checked;
    /** The bookmark this history record was saved for. */
    public BookmarkItem bookmark;
    /** The record has been written to the SH table. */
    public boolean persisted;
    /** The record changed since it was last written. */
    public boolean modified;
    /** The record was opened again, so it moves up in the history. */
    public boolean used;

    /**
     * The id, the app fields and the flags start at their defaults. Only the columns passed here
     * are set.
     */
    public ShortcutRecord(String title, String localPath, String data, int type, boolean collapsed, int source, int parentId) {
        this.title = title;
        this.localPath = localPath;
        this.data = data;
        // For example, type 7 (bookmark folder) is stored as SHType 6.
        this.type = type;
        this.collapsed = collapsed;
        this.source = source;
        this.parentId = parentId;
    }

    /** A copy of the record; the children list is copied, the children themselves are shared. */
    public ShortcutRecord(ShortcutRecord src) {
        // The modified and used flags are not copied, so a copy starts unchanged and unused.
        this(src.title, src.localPath, src.data, src.type, src.collapsed, src.source, src.parentId);
        id = src.id;
        packageName = src.packageName;
        className = src.className;
        userId = src.userId;
        hasUrlSeparators = src.hasUrlSeparators;
        hasChildren = src.hasChildren;
        // Adding or removing children on the copy leaves the source's list as it was.
        children = src.children != null ? new ArrayList<>(src.children) : null;
        checked = src.checked;
        bookmark = src.bookmark;
        persisted = src.persisted;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
        // An existing list is kept. Setting false leaves the list in place.
        if (hasChildren && children == null) children = new ArrayList<>();
    }

    public void setUsed(boolean used) {
        this.used = used;
        // Setting used to false never clears modified. Only true marks the record for writing.
        if (used) modified = true;
    }
}
